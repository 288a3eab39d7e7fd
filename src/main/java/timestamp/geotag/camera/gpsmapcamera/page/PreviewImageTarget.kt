/*
 * A Glide target that puts a loaded drawable into the activity's switchImage. It skips the
 * drawable when the activity is finishing or destroyed, so a late load does not touch a dead view.
 * onLoadCleared does nothing, so the view keeps its last drawable.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.graphics.drawable.Drawable

class PreviewImageTarget(
    private val mainActivity: MainActivity
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        with(mainActivity) {
            if (!isFinishing && !isDestroyed) {
                switchImage.setImageDrawable(resource)
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
