/*
 * Activity base that routes back presses through OnBackPressedForwarder to onBackNavigation, which
 * finishes by default. Once the window is attached, it turns on edge-to-edge and pads the first
 * child of the content frame by the system insets.
 */
package app.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

open class EdgeToEdgeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, OnBackPressedForwarder(this))
    }

    open fun onBackNavigation() {
        finish()
    }

    /**
     * Final and run on attach, after onCreate, so the subclass content view normally exists;
     * without one no inset listener is installed.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Enable edge-to-edge
        enableEdgeToEdge(SystemBarStyle.dark(0), SystemBarStyle.dark(0))
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content == null || content.childCount == 0) return
        val view = content.getChildAt(0)
        // Each side's padding is set to the matching inset side, replacing any padding from the
        // layout.
        val listener = OnApplyWindowInsetsListener { v, insets ->
            val bars = insets.getInsets(647)
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
        ViewCompat.requestApplyInsets(view)
    }
}
