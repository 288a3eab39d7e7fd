// Stand-in for a Material text-field internal (the end-icon layout of
// com.google.android.material.textfield), which has no public form; only the members that
// merged dispatch cases call.
package t6

open class e_2(@JvmField val b: EndIcon) {
    fun t(z: Boolean) {}

    open class EndIcon {
        fun h(z: Boolean) {}
    }
}
