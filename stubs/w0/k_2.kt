// Stand-in for media3 ListenerSet's private ListenerHolder (c_2; no public form): a listener,
// b flags builder, c needsIterationFinishedEvent, d released. Only what a merged dispatch case uses.
package w0

import androidx.media3.common.FlagSet

open class k_2 {
    open class c_2(@JvmField val a: Any?) {
        @JvmField val b: FlagSet.Builder = FlagSet.Builder()
        @JvmField var c: Boolean = false
        @JvmField var d: Boolean = false
    }
}
