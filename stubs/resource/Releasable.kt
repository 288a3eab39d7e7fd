// Stand-in for an unidentified library type released by the last case of
// app/action/RunnableDispatcher (no caller constructs that case); only the member called.
package resource

interface Releasable {
    fun release()
}
