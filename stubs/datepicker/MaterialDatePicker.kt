// Stand-in for the private members of Material's MaterialDatePicker (its header toggle click body: confirm
// button N0, date selector c0() with isSelectionComplete j0(), toggle button L0, input mode A0,
// updateToggleContentDescription g0, startPickerFragment f0); they have no public form in the served jar.
package datepicker

import android.view.View
import android.widget.Checkable

abstract class MaterialDatePicker<S> {
    lateinit var N0: View

    lateinit var L0: Checkable

    @JvmField
    var A0: Int = 0

    abstract fun c0(): Selector

    abstract fun g0(toggle: Checkable)

    abstract fun f0()

    interface Selector {
        fun j0(): Boolean
    }
}
