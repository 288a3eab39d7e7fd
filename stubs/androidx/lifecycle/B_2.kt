// Stand-in for androidx.lifecycle.ProcessLifecycleOwner internals (private in lifecycle-process):
// started counter a, resumed counter b, pauseSent c, stopSent d, registry f.
package androidx.lifecycle

class B_2 : LifecycleOwner {
    @JvmField
    var a = 0
    @JvmField
    var b = 0
    @JvmField
    var c = true
    @JvmField
    var d = true
    @JvmField
    val f = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = f
}
