// Stand-in for Firebase components' package-private LazySet: a holds the providers queued before the set is
// built, b the built set (null until then).
package V6

import com.google.firebase.inject.Provider

class p_2 {
    @JvmField
    val a: MutableSet<Provider<*>> = HashSet()

    @JvmField
    val b: MutableSet<Any?>? = null
}
