/*
 * Base for dialog fragments with a sized, edge-to-edge window. onStart sets the window width from
 * the screen width, a ratio and a 400dp cap, and gives it a transparent background. onViewCreated
 * then disables decor fitting and pads the decor view by the system insets. Subclasses customise
 * through setupWindow and applyStatusBarInsets, because onViewCreated is final.
 */
package app.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import dialog.SystemBarStyle
import dialog.edgeToEdge

/**
 * Base class for dialog fragments that need to:
 * - Set window layout with custom width ratio
 * - Handle edge-to-edge display
 * - Apply window insets
 */
abstract class ResizableDialogFragment : DialogFragment() {
    
    /**
     * Share of the screen width the dialog takes; matchWidth enables that sizing.
     */
    val widthRatio: Float = 0.83f
    val matchWidth: Boolean = true
    
    override fun onStart() {
        try {
            // super.onStart shows the dialog, so its window is sized afterwards. Any exception is
            // only printed, leaving the default size.
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                val context = activity
                if (context != null) {
                    // Screen width in dp, scaled and capped at 400dp
                    val widthDp = (context.resources.displayMetrics.widthPixels /
                        context.resources.displayMetrics.density + 0.5).toInt()
                    // Example: 1080 px at density 2.625 gives 411 dp. That times 0.83 is 341.13,
                    // under the cap, so the width is 895 px. On a 1600 px, density 2 screen, the
                    // scaled 664 dp is capped to 400, giving 800 px.
                    val size = (widthDp * widthRatio).let { if (it > 400f) 400f else it }
                    val window = dialog.window
                    window?.let {
                        if (matchWidth) {
                            val width = (size * context.resources.displayMetrics.density + 0.5).toInt()
                            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        // The background is made transparent even when matchWidth is false.
                        it.setBackgroundDrawableResource(android.R.color.transparent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Does not call super and always runs setupWindow; customise there instead.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWindow()
    }
    
    /**
     * Setup window with edge-to-edge display and window insets
     */
    open fun setupWindow() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Enable edge-to-edge
                WindowCompat.setDecorFitsSystemWindows(window, false)
                // Runs after setDecorFitsSystemWindows(false) lets the window lay out behind the
                // system bars; both bar styles passed are the same.
                window.edgeToEdge(SystemBarStyle(0, 0, 2) { false }, SystemBarStyle(0, 0, 2) { false })
                
                // Apply window insets
                applyStatusBarInsets()
            }
        }
    }
    
    /**
     * Apply window insets to dialog's decor view
     */
    open fun applyStatusBarInsets() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    // Padding goes on the decor view itself, each side from the matching inset,
                    // replacing its own padding.
                    val listener = OnApplyWindowInsetsListener { view, insets ->
                        val bars = insets.getInsets(647)
                        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                        insets
                    }
                    ViewCompat.setOnApplyWindowInsetsListener(decorView, listener)
                    // Forces an inset pass for a window that may already have received its insets.
                    ViewCompat.requestApplyInsets(decorView)
                }
            }
        }
    }
}
