/*
 * Wraps a deferred job as a future through CallbackAdapter's completer hook.
 */
package app.credentials

import ga.N

object DeferredFutures {
    @JvmStatic
    fun createFuture(n: N): v.b_2.d_2<Any> {
        return v.b_2.a(CallbackAdapter(n, 0))
    }
}
