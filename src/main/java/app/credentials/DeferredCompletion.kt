/*
 * Settles a completer from a finished deferred job: a result on success, a cancel of its future on
 * cancellation, and a failure otherwise.
 */
package app.credentials

import H9.y_2
import ga.N
import java.util.concurrent.CancellationException

class DeferredCompletion(
    @JvmField val completer: v.b_2.a_2<Any>,
    @JvmField val deferred: N
) : Function1<Throwable?, y_2> {

    override fun invoke(throwable: Throwable?): y_2 {
        if (throwable != null) {
            if (throwable is CancellationException) {
                completer.d = true
                val b = completer.b
                // The completer's references are cleared only if the cancel succeeds; otherwise
                // only d stays set.
                if (b != null && b.b.cancel(true)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                    return y_2.a
                }
            } else {
                completer.b(throwable)
            }
        } else {
            completer.a(deferred.G())
        }
        return y_2.a
    }
}
