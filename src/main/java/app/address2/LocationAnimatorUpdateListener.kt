/*
 * Animates the tracker view's height from the activity's currentIndex toward lastIndex,
 * recomputing and reassigning its layout params on every animation frame.
 */
package app.address2

import android.animation.ValueAnimator
import android.view.ViewGroup
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity

class LocationAnimatorUpdateListener(
    private val activity: LocationActivity
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Example: currentIndex 100, lastIndex 300 and animated value 0.25 give 100 + (200 *
     * 0.25).toInt() = 150. The animator must produce Float values or the cast fails.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 获取跟踪器视图的布局参数
        val layoutParams: ViewGroup.LayoutParams? = activity.getTrackerView().layoutParams

        // 安全调用：检查 layoutParams 是否为 null
        if (layoutParams != null) {
            // 计算新高度：当前索引 + (最终索引 - 当前索引) * 动画进度
            val newHeight = activity.currentIndex +
                    ((activity.lastIndex - activity.currentIndex) *
                    (animation.animatedValue as Float)).toInt()

            layoutParams.height = newHeight
            activity.getTrackerView().layoutParams = layoutParams as ViewGroup.LayoutParams
        }
    }
}
