/*
 * Returns a main-screen element chosen by selector on each call: 0 gives the switch button, 1 the
 * aspect container, and 2 a new TouchHintController over the zoom value view. Any other selector
 * gives galleryPre.
 */
package app.camera.support

import android.view.View
import android.widget.ImageView
import app.address.TouchHintController
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.view.AspectFrameLayout

internal class ViewLookup(
    private val activity: MainActivity,
    private val selector: Int
) : () -> Any? {
    override fun invoke(): Any? = when (selector) {
        0 -> activity.findViewById<ImageView>(R.id.btn_switch)
        1 -> activity.findViewById<AspectFrameLayout>(R.id.container)
        2 -> TouchHintController(activity.findViewById<View>(R.id.zoom_value_tv0))
        else -> activity.findViewById<ImageView>(R.id.galleryPre)
    }
}
