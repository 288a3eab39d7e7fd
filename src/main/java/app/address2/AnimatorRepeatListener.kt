/*
 * Pauses the stored ObjectAnimator on each repeat and resumes it one second later from a coroutine
 * in the given lifecycle scope; start, end and cancel do nothing.
 */
package app.address2

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimatorRepeatListener(
    private val animator: ObjectAnimator,
    private val scope: LifecycleCoroutineScope
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        animator.pause()
        // If the scope is cancelled during the one-second wait, resume never runs and the animator
        // stays paused.
        scope.launch {
            delay(1000L)
            animator.resume()
        }
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}
}
