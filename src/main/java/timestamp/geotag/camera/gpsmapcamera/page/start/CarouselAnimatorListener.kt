/*
 * Advances the permissions screen carousel one step each time an animation ends: the activity's
 * startPosition cycles 0, 1, 2, 0, the adapter's selected index follows it, and the list jumps
 * straight there and redraws that item.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CarouselAnimatorListener(private val activity: PermissionsActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {

        try {
            // Skips callbacks that arrive after the activity has begun closing, and any exception
            // below is swallowed.
            if (activity.isFinishing || activity.isDestroyed) return

            // +1 và nếu tới 3 thì về 0
            activity.startPosition++
            if (activity.startPosition == 3) {
                activity.startPosition = 0
            }

            // Update adapter nếu có
            activity.adapter?.selectedIndex = activity.startPosition

            // Scroll ngay lập tức
            activity.recyclerView.value.scrollToPosition(activity.startPosition)

            // Refresh item mới
            activity.adapter?.notifyItemChanged(activity.startPosition)

        } catch (_: Exception) {
        }
    }
}
