/*
 * Callback contract that reports an enabled-state change and a completion event.
 */
package app.callback2

interface CompletionListener {
    fun onEnabledChanged(enabled: Boolean)
    fun onComplete()
}
