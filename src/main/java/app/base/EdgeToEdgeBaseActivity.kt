/*
 * Adds two helpers to BaseActivity that hide or show the status bars through the window's insets
 * controller. Both let hidden bars reappear temporarily on a swipe.
 */
package app.base

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Base activity that can adjust the window's system bars.
 */
abstract class EdgeToEdgeBaseActivity : BaseActivity() {
    
    /**
     * Hides the status bars; the window must already exist, so call it from initViews or later.
     */
    fun setStatusBarStyle() {
        val window = window
        val decorView = window.decorView
        val k = WindowCompat.getInsetsController(window, decorView)
        k.hide(WindowInsetsCompat.Type.statusBars())
        k.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    
    /**
     * Shows the status bars again, undoing setStatusBarStyle; navigation bars are not changed.
     */
    fun setNavigationBarStyle() {
        val window = window
        val decorView = window.decorView
        val k = WindowCompat.getInsetsController(window, decorView)
        k.show(WindowInsetsCompat.Type.statusBars())
        k.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
