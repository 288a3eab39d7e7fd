package presenter

import android.animation.Animator

/** A list item that plays a looping animation; RotationListener restarts it after [reset]. */
interface ItemPresenter {
    val animator: Animator

    fun reset()
}
