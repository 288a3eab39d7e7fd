/*
 * Reacts to animator events according to kind. When an animation ends, kind 1 marks the
 * LocationActivity's recycler animation finished, resets its close button image and clears
 * hasChanged. Kind 2 calls h(false) on the target's b, and other kinds fall back to the adapter's
 * empty default.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView
import com.google.android.material.bottomappbar.BottomAppBar
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity

/**
 * The type target must have depends on kind, so a mismatched pair fails with ClassCastException
 * only when the event fires.
 */
class ViewAnimationListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        when(kind) {
            0 -> {
                target as BottomAppBar
                throw NullPointerException()
            }
            else -> super.onAnimationStart(animator)
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when(kind) {
            1 -> {
                val locationActivity = target as LocationActivity
                locationActivity.getRecyclerView().animationFinished = true
                // closeButton.value must hold a non-null ImageView, or the cast throws before
                // hasChanged is reset.
                val imageView = locationActivity.closeButton.value as ImageView
                imageView.setImageResource(R.drawable.ausk1)
                locationActivity.hasChanged = false
            }
            2 -> (target as t6.e_2).b.h(false)
            else -> super.onAnimationEnd(animator)
        }
    }
}
