package app.camera.support

import android.view.View
import android.widget.ImageView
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
        else -> ZoomController(activity.videoButton.value, MainPreviewViewFactory(activity, 3))
    }
}
