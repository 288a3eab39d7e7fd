package app.stamp2

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Puts the sheet back into state 3 whenever it moves to another state.
class BottomSheetStateListener(private val bottomSheetBehavior: BottomSheetBehavior<View>) :
    BottomSheetBehavior.d_2() {
    override fun c(newState: Int, bottomSheet: View) {
        if (newState == 1) {
            bottomSheetBehavior.I(3)
        }
        if (newState == 2) {
            bottomSheetBehavior.I(3)
        }
        if (newState == 3) {
            bottomSheetBehavior.I(3)
        }
        if (newState == 4) {
            bottomSheetBehavior.I(3)
        }
        if (newState == 5) {
            bottomSheetBehavior.I(3)
        }
    }

    override fun b(bottomSheet: View) {
    }
}
