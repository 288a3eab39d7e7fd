package ui.listeners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetCancelCallback(@JvmField val dialog: SheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    override fun b(view: View) {
        // no-op
    }

    override fun c(state: Int, view: View) {
        // settling or hidden
        when (state) {
            5, 2 -> dialog.cancel()
        }
    }
}
