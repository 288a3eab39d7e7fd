package app.callback

import app.callback2.CompletionListener

/**
 * Delayed runnable; [kind] 1 is the consent backup's timeout: no answer came in time, so the
 * listener hears false.
 */
class DelayedConsentTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> (target as CompletionListener).onEnabledChanged(false)
        }
    }
}
