/*
 * Keeps a bottom sheet from leaving the expanded state, which is 3 in BottomSheetBehavior. Each
 * change to dragging, settling, expanded, collapsed or hidden (1 through 5) sets the state back to
 * 3, so the user cannot drag the sheet away. Slide movement is ignored.
 */
package app.stamp2

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Puts the sheet back into state 3 whenever it moves to another state.
class BottomSheetStateListener(private val bottomSheetBehavior: BottomSheetBehavior<View>) :
    BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == 1) {
            bottomSheetBehavior.state = 3
        }
        if (newState == 2) {
            bottomSheetBehavior.state = 3
        }
        if (newState == 3) {
            bottomSheetBehavior.state = 3
        }
        if (newState == 4) {
            bottomSheetBehavior.state = 3
        }
        if (newState == 5) {
            bottomSheetBehavior.state = 3
        }
    }

    /**
     * Left empty: only finished state changes are acted on, not slide offsets.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
