package timestamp.geotag.camera.gpsmapcamera.page

import image.ImageTarget
import android.graphics.drawable.Drawable

class PreviewImageTarget(
    private val mainActivity: MainActivity
) : ImageTarget<Drawable>() {
    override fun onReady(resource: Drawable) {
        with(mainActivity) {
            if (!isFinishing && !isDestroyed) {
                switchImage.setImageDrawable(resource)
            }
        }
    }
}
