package app.base

import S.O_2
import S.a0_2
import S.r_2
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.h

/**
 * Base class for dialog fragments that need to:
 * - Set window layout with custom width ratio
 * - Handle edge-to-edge display
 * - Apply window insets
 */
abstract class ResizableDialogFragment : h() {
    
    val widthRatio: Float = 0.83f
    val matchWidth: Boolean = true
    
    override fun L() {
        try {
            super.L()
            val dialog = i0
            if (dialog != null) {
                val context = g()
                if (context != null) {
                    // Screen width in dp, scaled and capped at 400dp
                    val widthDp = (context.resources.displayMetrics.widthPixels /
                        context.resources.displayMetrics.density + 0.5).toInt()
                    val size = (widthDp * widthRatio).let { if (it > 400f) 400f else it }
                    val window = dialog.window
                    window?.let {
                        if (matchWidth) {
                            val width = (size * context.resources.displayMetrics.density + 0.5).toInt()
                            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        it.setBackgroundDrawableResource(android.R.color.transparent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    final override fun N(view: View, savedInstanceState: Bundle?) {
        setupWindow()
    }
    
    /**
     * Setup window with edge-to-edge display and window insets
     */
    open fun setupWindow() {
        val dialog = i0
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Enable edge-to-edge
                a0_2.a(window, false)
                WindowEdgeToEdge.enable(window, BarStyle(0, 0, 2) { false }, BarStyle(0, 0, 2) { false })
                
                // Apply window insets
                applyStatusBarInsets()
            }
        }
    }
    
    /**
     * Apply window insets to dialog's decor view
     */
    open fun applyStatusBarInsets() {
        val dialog = i0
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    val listener = r_2 { view, insets ->
                        val bars = insets.a.f(647)
                        view.setPadding(bars.a, bars.b, bars.c, bars.d)
                        insets
                    }
                    O_2.d_2.l(decorView, listener)
                    O_2.c_2.c(decorView)
                }
            }
        }
    }
}
