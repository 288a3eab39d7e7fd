package app.stamp2

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.delay

class RepeatAnimatorListener(
    private val animator: ObjectAnimator,
    private val scope: LifecycleCoroutineScopeImpl
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {
        // Hold the animation for a second before the next repetition
        animator.pause()
        scope.f {
            delay(1000)
            animator.resume()
        }
    }

}
