/*
 * Removes the dim overlay from layout once its animation ends; unlike the fade-out listener, it
 * leaves alpha untouched and posts nothing afterwards.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideViewOnAnimEndListener(
    private val mainActivity: MainActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mainActivity.dimOverlay.visibility = View.GONE
    }
}
