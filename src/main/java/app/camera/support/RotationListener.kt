package app.camera.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import presenter.ItemPresenter

// index 0 turns the target view to 270 degrees, any other value restarts the presenter's animation
class RotationListener(private val target: Any, private val index: Int) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (index) {
            0 -> {
                super.onAnimationEnd(animation)
                (target as View).rotation = 270f
            }
            else -> {
                val holder = target as ItemPresenter
                holder.reset()
                holder.animator.start()
            }
        }
    }
}
