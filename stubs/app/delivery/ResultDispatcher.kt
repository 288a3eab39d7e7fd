// Stand-in for an outside library's result delivery (posts a held entry to its dispatcher; library not served,
// reached only from the merged app.address.DispatchRunnable kind 1).
package app.delivery

interface ResultDispatcher {
    fun deliver(entry: ResultHolder.Entry)

    interface Callback
}

class ResultHolder {
    class Entry
}
