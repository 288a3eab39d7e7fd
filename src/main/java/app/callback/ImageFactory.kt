package app.callback

import app.gallery.ui.VideoFragment
import timestamp.geotag.camera.gpsmapcamera.R

/** Lazy view lookup; [kind] 10 is the video page's picture (R.id.photo_view). */
class ImageFactory(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        else -> (target as VideoFragment).findView(R.id.photo_view)
    }
}
