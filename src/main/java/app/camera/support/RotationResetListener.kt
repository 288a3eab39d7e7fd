/*
 * When the animation ends, this sets the target view's rotation back to 0 degrees, whatever angle
 * the animation stopped at.
 */
package app.camera.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RotationResetListener(private val target: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        target.rotation = 0f
    }
}
