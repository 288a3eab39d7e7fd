/*
 * When the fade animation ends, makes the dim overlay fully transparent and removes it from
 * layout. It then posts a DispatchRunnable carrying the mode to apply onto the capture container's
 * queue, so that work runs on a later pass of the UI thread instead of inside the animation
 * callback.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.model.CaptureMode
import app.geotag.util.DispatchRunnable
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FadeOutThenPostListener(
    private val mainActivity: MainActivity,
    private val modeAfterFade: CaptureMode
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mainActivity.dimOverlay.alpha = 0f
        mainActivity.dimOverlay.visibility = View.GONE
        mainActivity.captureContainer.post(
            DispatchRunnable(
                3,
                mainActivity,
                modeAfterFade
            )
        )
    }
}
