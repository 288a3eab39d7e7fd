/*
 * Resolves one of three main-screen targets by selector each time it is invoked, with no caching.
 * Selector 0 gives the gallery image, 1 gives the record button, and any other value builds a new
 * ZoomController over videoButton's layout.
 */
package app.camera.support

import android.view.View
import android.hardware.Camera
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.address.ZoomController
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

internal class MainViewLookup(
    private val activity: MainActivity,
    private val selector: Int
) : () -> Any? {
    override fun invoke(): Any? = when (selector) {
        0 -> activity.findViewById<ImageView>(R.id.gallery)
        1 -> activity.findViewById<View>(R.id.btn_record)
        else -> ZoomController(activity.videoButton.value as ConstraintLayout) { MainPreviewViewFactory(activity, 3).invoke() as Camera? }
    }
}
