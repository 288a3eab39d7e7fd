// Stand-in for Firebase components' OptionalProvider (Firebase is not served; invented name): holds
// the provided value once, and the pending waiter until then.
package app.components

import app.inject.DeferredValue
import app.inject.ProvidedValue

open class SingleProvider {
    @JvmField var value: Any? = EMPTY
    @JvmField var pending: DeferredValue.PendingProvider? = null

    companion object {
        @JvmField
        val EMPTY: Any = Any()
    }
}
