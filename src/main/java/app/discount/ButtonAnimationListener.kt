/*
 * Loops two animator sets with a two-second pause. When the set it listens to ends, a coroutine on
 * the dialog activity's lifecycle scope waits, then restarts both sets. Each end schedules the
 * next round, until the scope is cancelled.
 */
package app.discount

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import androidx.lifecycle.lifecycleScope
import app.address.launchOnMain
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ButtonAnimationListener(
    private val dialog: DiscountCardDialog,
    private val first: AnimatorSet,
    private val second: AnimatorSet,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        try {
            // 动画结束2秒后重新播放
            dialog.activity.lifecycleScope.launchOnMain {
                if (isActive) {
                    delay(2000)
                    first.start()
                    second.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
