/*
 * Turns horizontal scrolls into whole-number progress on a camera scale bar. The offset is moved
 * and clamped, the progress is derived and reported, and then the offset is snapped onto that
 * step.
 */
package app.callback

import android.view.GestureDetector
import android.view.MotionEvent
import java.math.BigDecimal
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar

/** Moves the scale of [bar] while scrolling and snaps it to the nearest whole step. */
class ScaleScrollListener(@JvmField val bar: CameraScaleProgressBar) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val bar = this.bar
        bar.offsetX = bar.offsetX - distanceX
        // The offset is clamped between half the width minus contentWidth and half the width.
        if (bar.offsetX > bar.getWidth() / 2) {
            bar.offsetX = bar.getWidth() / 2f
        }
        if (bar.offsetX < bar.getWidth() / 2 - bar.contentWidth) {
            bar.offsetX =
                (bar.getWidth() / 2f - bar.contentWidth).toFloat()
        }
        // Rounds half up (rounding mode 4). With width 1000, offsetX 470 and pixelsPerUnit 20,
        // (500 - 470) / 20 = 1.5 gives progress 2, and offsetX then snaps to 500 - 40 = 460.
        bar.progress =
            BigDecimal(((bar.getWidth() / 2 - bar.offsetX) / bar.pixelsPerUnit).toDouble()).setScale(
                0,
                4
            ).toInt()
        val listener = bar.onChangeProgressListener
        if (listener != null) {
            listener(bar.progress)
        }
        bar.offsetX =
            (bar.getWidth() / 2 - bar.progress * bar.pixelsPerUnit).toFloat()
        bar.postInvalidate()
        return true
    }
}
