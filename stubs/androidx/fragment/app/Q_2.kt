// Stand-in for androidx.fragment's SpecialEffectsController and its Operation classes (internal,
// no public form); only the members that merged dispatch cases call.
package androidx.fragment.app

import android.view.View
import android.view.ViewGroup

abstract class Q_2(@JvmField val a: ViewGroup) {
    @JvmField val b: MutableList<a_2> = ArrayList()
    @JvmField val c: MutableList<a_2> = ArrayList()

    open class a_2(@JvmField val a: State, @JvmField val c: FragmentRef)

    open class b_2(a: State, c: FragmentRef) : a_2(a, c)

    class State {
        fun a(view: View?) {}
    }

    class FragmentRef {
        @JvmField var H: View? = null
    }
}
