/*
 * Base bottom sheet that, once attached to a window, opens fully expanded and locked against
 * dragging. It then draws edge to edge with a transparent status bar and a surface-colored
 * navigation bar, padding the sheet's first child by the system bar insets so content clears the
 * bars. Subclasses can opt into resize-on-keyboard through isKeyboardAdjustEnabled, and dismiss
 * swallows exceptions.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import timestamp.geotag.camera.gpsmapcamera.R

open class BaseBottomSheetDialog(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * Read during onAttachedToWindow, so an override must give its answer by the time the dialog
     * is shown; true switches the window to SOFT_INPUT_ADJUST_RESIZE.
     */
    open fun isKeyboardAdjustEnabled(): Boolean = false

    final override fun onAttachedToWindow() {
        // Behavior is configured before super.onAttachedToWindow; any Error or Exception here is
        // only printed, and the sheet keeps its default behavior.
        try {
            // Expand the Bottom Sheet container
            val bottomSheet =
                findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Expanded, not draggable and skipping the collapsed state, so the user cannot
                // drag the sheet down or leave it half open.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isGestureInsetBottomIgnored = true
                behavior.isDraggable = false
                behavior.skipCollapsed = true
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onAttachedToWindow()

        // Disable fitting system windows
        window?.also { window ->
            val mContainer = window.findViewById<View>(R.id.container)
            val mParentPanel = window.findViewById<View>(R.id.parentPanel)


            // When edge-to-edge is on, the container and parent panel stop fitting system windows.
            val isSplitMode = this.edgeToEdgeEnabled

            mContainer?.fitsSystemWindows = !isSplitMode
            mParentPanel?.fitsSystemWindows = !isSplitMode

            // Let the decor fit system windows unless edge-to-edge is enabled.
            WindowCompat.setDecorFitsSystemWindows(window, !isSplitMode)
        }

        // Adjust nav/status bar style.
        window?.also {
            val surfaceColor = context.resources.getColor(R.color.surface)
            val navigationStyle = SystemBarStyle.dark(surfaceColor)
            // This false replaces the decor setting chosen just above, whatever edgeToEdgeEnabled
            // was.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            if (isKeyboardAdjustEnabled()) {
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            it.edgeToEdge(
                statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
                navigationBarStyle = navigationStyle
            )

            findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { container ->
                    container.getChildAt(0)?.let { overlay ->
                        ViewCompat.setOnApplyWindowInsetsListener(overlay) { view, insets ->
                            val bar = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                            window?.also {
                                // Pad the sheet content by the system bar insets.
                                view.updatePadding(bottom = bar.bottom, top = bar.top)
                            }

                            // Insets are returned unconsumed, so the overlay's children still
                            // receive them.
                            insets
                        }
                        // Requests a fresh inset dispatch so the listener runs even if insets were
                        // already delivered.
                        ViewCompat.requestApplyInsets(overlay)
                    }
                }
        }


    }

    /**
     * Any Exception from the framework dismiss is printed and dropped, so callers can dismiss
     * without their own guard.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
