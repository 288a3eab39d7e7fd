// Stand-in for a media3 renderer EventDispatcher internal (E0.q_2; no public form): b is the
// handler-side holder whose this$0.r.x(e) reports an error. Only what a merged dispatch case uses.
package E0

open class q_2 {
    @JvmField val b: Holder = Holder()

    class Holder {
        @JvmField val `this$0`: Owner = Owner()
    }

    class Owner {
        @JvmField val r: Sink = Sink()
    }

    class Sink {
        fun x(e: Exception) {}
    }
}
