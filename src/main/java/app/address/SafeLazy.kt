package app.address

/**
 * The marker cannot clash with any stored T, null included.
 */
class SafeLazy<T>(initializer: () -> T, finalizer: (T) -> T) {
    @JvmField
    val finalizer: (T) -> T = finalizer

    @JvmField
    var initializer: () -> T = initializer

    // Initially holds the SafeActivityLauncher instance as a marker.
    @Volatile
    @JvmField
    var value: Any? = SafeActivityLauncher
}
