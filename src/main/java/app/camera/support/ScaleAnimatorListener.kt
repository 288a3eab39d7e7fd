/*
 * When a scale animation ends, returns the view to full size over 100 ms.
 */
package app.camera.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ScaleAnimatorListener(val view: ImageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Clearing the listener first stops the reset animation's end from calling this again.
        view.animate().setListener(null)
        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }
}
