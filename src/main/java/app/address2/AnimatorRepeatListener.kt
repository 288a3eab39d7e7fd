package app.address2

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.delay

class AnimatorRepeatListener(
    private val animator: ObjectAnimator,
    private val scope: LifecycleCoroutineScopeImpl
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        animator.pause()
        scope.f {
            delay(1000L)
            animator.resume()
        }
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}
}
