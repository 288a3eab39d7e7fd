/*
 * Insets listener that moves a view clear of the system insets: by padding in mode 0, or by
 * margins in any other mode. applyTop decides whether the top side takes the inset or 0. Insets
 * are returned unconsumed, so child views still receive them.
 */
package app.base

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WindowInsetsApplier(
    val applyTop: Boolean,
    val mode: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            0 -> {
                val bars = insets.getInsets(647)
                view.setPadding(
                    bars.left,
                    if (applyTop) bars.top else 0,
                    bars.right,
                    bars.bottom
                )
            }
            else -> {
                val bars = insets.getInsets(647)
                val targetView = view
                // Non-zero modes need MarginLayoutParams on the view, or this cast throws.
                val params = targetView.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.topMargin = if (applyTop) bars.top else 0
                params.rightMargin = bars.right
                params.bottomMargin = bars.bottom
                targetView.layoutParams = params
            }
        }
        return insets
    }
}
