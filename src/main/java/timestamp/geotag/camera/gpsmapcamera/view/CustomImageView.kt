/*
 * Lets the user pinch-zoom and drag the image by keeping one transform matrix and reapplying it as
 * the image matrix after each change. Touch events feed the scale detector and then the gesture
 * detector. Scaling is clamped, while panning is unbounded and starts from the second scroll event
 * of a gesture.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

class CustomImageView(context: Context, set: AttributeSet?) :
    AppCompatImageView(context, set, 0),
    GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    private val transformMatrix = Matrix()
    val baseMatrix: Matrix get() = transformMatrix

    private var scrolling = false

    /**
     * Total zoom relative to the starting image, kept between 0.5 and 3.0.
     */
    private var currentScale = 1f

    private val gestureDetector: GestureDetector = GestureDetector(context, this)
    private val scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, this)

    init {
        // The MATRIX scale type is needed for imageMatrix to take effect.
        scaleType = ImageView.ScaleType.MATRIX

    }




    /**
     * Returning true keeps the gesture detector receiving the rest of the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {

        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {

        return true
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onScale(detector: ScaleGestureDetector): Boolean {

        val previousScale = currentScale
        // The scale is clamped first and the matrix receives only the ratio actually allowed: from
        // 2.8, a factor of 1.2 gives 3.36, clamped to 3.0, so the matrix scales by 3.0 / 2.8 ≈
        // 1.07 around the focus point.
        currentScale *= detector.scaleFactor
        currentScale = max(0.5f, min(currentScale, 3.0f))
        val appliedFactor = currentScale / previousScale

        transformMatrix.postScale(
            appliedFactor, appliedFactor,
            detector.focusX, detector.focusY
        )
        imageMatrix = transformMatrix // Áp dụng lại ma trận
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {

    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {

        // The first scroll event of a gesture only sets the flag and moves nothing; ACTION_UP or
        // ACTION_CANCEL clears it in onTouchEvent.
        if (scrolling) {
            // Distances are the previous position minus the current one, so they are negated to
            // move the image with the finger.
            transformMatrix.postTranslate(-distanceX, -distanceY)
            imageMatrix = transformMatrix // Áp dụng lại ma trận
            return true
        } else {
            scrolling = true
        }


        val touchedX = e2.getX()
        val touchedY = e2.getY()

        return true
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {

        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            scrolling = false
        }
        // Always consumes the event so the later moves of the gesture keep arriving.
        return true
    }
}
