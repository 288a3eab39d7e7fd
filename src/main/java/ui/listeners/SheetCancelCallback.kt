/*
 * Cancels the dialog as soon as its sheet reaches the hidden state, so hiding the sheet counts as
 * a cancel. Slide progress is ignored.
 */
package ui.listeners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetCancelCallback(@JvmField val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(view: View, slideOffset: Float) {
        // no-op
    }

    override fun onStateChanged(view: View, state: Int) {
        // hidden
        when (state) {
            // Any other state, such as collapsed or expanded, leaves the dialog open.
            5 -> dialog.cancel()
        }
    }
}
