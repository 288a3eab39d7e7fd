// Stand-in for an obfuscated library internal (m4.h.a_2, whose field b takes q(n4.c_2)) reached
// only from the default case of app/action/DelayedRunnable; no public form was identified.
package m4

open class h {
    open class a_2(@JvmField val b: Target) {
        open class Target {
            fun q(value: n4.c_2) {}
        }
    }
}
