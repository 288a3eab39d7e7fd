/*
 * Pauses a repeating ObjectAnimator for one second at each repetition and resumes it from a
 * coroutine in the given lifecycle scope; the other callbacks do nothing.
 */
package app.stamp2

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

class RepeatAnimatorListener(
    private val animator: ObjectAnimator,
    private val scope: LifecycleCoroutineScope
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {
        // Hold the animation for a second before the next repetition
        animator.pause()
        scope.launch {
            // If the scope is cancelled during this wait, resume is skipped.
            delay(1000)
            animator.resume()
        }
    }

}
