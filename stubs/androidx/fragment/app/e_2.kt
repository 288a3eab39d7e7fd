// Stand-in for androidx.fragment's DefaultSpecialEffectsController and its effect-info classes
// (internal, no public form); only the members that merged dispatch cases call.
package androidx.fragment.app

import android.view.ViewGroup

class e_2(container: ViewGroup) : Q_2(container) {
    open class b_2 {
        fun a() {}
    }

    class a_2 : b_2()
}
