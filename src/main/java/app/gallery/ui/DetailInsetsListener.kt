/*
 * Pads the detail screen around the system insets of type mask 647. The top bar gets the top inset
 * only when applyTopInset is set, and the view itself gets the left, right and bottom insets with
 * no top padding.
 */
package app.gallery.ui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class DetailInsetsListener(val applyTopInset: Boolean, val activity: GelleryDetailActivity) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(647)
        val topPadding = if (applyTopInset) bars.top else 0
        val cl = activity.topBar.value
        // A missing top bar skips only its own padding; the view's padding is still set.
        if (cl != null) {
            cl.setPadding(cl.paddingLeft, topPadding, cl.paddingRight, cl.paddingBottom)
        }
        v.setPadding(bars.left, 0, bars.right, bars.bottom)
        return insets
    }
}
