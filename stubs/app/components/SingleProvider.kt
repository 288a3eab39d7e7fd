// Stand-in for firebase-components' OptionalProvider (package-private there, no public form): holds
// the provided value once, and the pending waiter until then.
package app.components

import com.google.firebase.inject.Deferred

open class SingleProvider {
    @JvmField var value: Any? = EMPTY
    @JvmField var pending: Deferred.DeferredHandler<Any?>? = null

    companion object {
        @JvmField
        val EMPTY: Any = Any()
    }
}
