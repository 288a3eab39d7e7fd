/*
 * A horizontal ruler slider: ticks for each value from 0 to maxProgress scroll under a fixed
 * centre line, and the value under that line is the progress. offsetX is the x of tick 0.
 * onSizeChanged derives the tick spacing and initial offset from progress, scrolling moves offsetX
 * and recomputes progress, and draw rebuilds all three paths from offsetX on every frame.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class CameraScaleProgressBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    companion object {
        const val defaultFlag = 0
    }

    /**
     * Value under the centre line, from 0 to maxProgress; setting it directly does not move
     * offsetX until the next size change.
     */
    var progress = 0
    /**
     * Pixels between neighbouring ticks, computed only in onSizeChanged, so maxProgress must be
     * set before layout.
     */
    var pixelsPerUnit = 0f
    var offsetX = 0f
    var contentWidth = 0

    @JvmField
    var onChangeProgressListener: ((progress : Int) -> Unit)? = null
    var maxProgress = 100
    val longItemPath = Path()
    val shortItemPath = Path()
    val centerItemPath = Path()
    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Dragging left gives a positive distanceX and lowers offsetX, which raises
                // progress. The clamp keeps tick 0 at most at the centre (progress 0) and the last
                // tick at least at the centre (progress maxProgress).
                offsetX = (offsetX - distanceX).coerceIn(width / 2f - maxProgress * pixelsPerUnit, width / 2f)
                // Example: width 1000 and maxProgress 100 give 10 px per unit, so offsetX 200
                // yields (500 - 200) / 10 = 30. The listener fires on every scroll event, even
                // when the value is unchanged.
                progress = (((width / 2f) - offsetX) / pixelsPerUnit).toInt()
                invalidate()
                onChangeProgressListener?.invoke(progress)
                return true
            }

        })
    }
    private val shortItemHeight by lazy { 12f.toPixel() }
    private val longItemHeight by lazy { 20f.toPixel() }
    private val centerItemHeight by lazy { 30f.toPixel() }
    private val longItemMarginTop by lazy { 15f.toPixel() }
    private val shortItemMarginTop by lazy { 15f.toPixel() }

    private val longItemPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.5f.toPixel()
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
            strokeCap = Paint.Cap.ROUND
        }
    }
    private val shortItemPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.5f.toPixel()
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
            strokeCap = Paint.Cap.ROUND
        }
    }
    private val centerItemPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.5f.toPixel()
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        var tempOffset = offsetX
        longItemPath.reset()
        shortItemPath.reset()
        centerItemPath.reset()
        centerItemPath.moveTo(width/2f, 0f)
        centerItemPath.lineTo(width /2f,centerItemHeight)
        // One tick per value, both ends included; every tenth is drawn long and the rest short,
        // each pixelsPerUnit to the right of the previous one.
        for (i in 0..maxProgress) {
            if (i % 10 == 0) {
                longItemPath.moveTo(tempOffset,longItemMarginTop)
                longItemPath.lineTo(tempOffset,longItemMarginTop+longItemHeight)
            }
            else {
                shortItemPath.moveTo(tempOffset,shortItemMarginTop)
                shortItemPath.lineTo(tempOffset,shortItemMarginTop+shortItemHeight)
            }
            tempOffset+=pixelsPerUnit
        }
        canvas.drawPath(longItemPath,longItemPaint)
        canvas.drawPath(shortItemPath,shortItemPaint)
        canvas.drawPath(centerItemPath,centerItemPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentWidth = (width * 1f).toInt()
        pixelsPerUnit = contentWidth / maxProgress.toFloat()
        // width/2 is integer division, so an odd width puts the start half a pixel left of the
        // centre line; progress 30 with width 1000 places tick 0 at 200.
        offsetX = width/2-progress*pixelsPerUnit
        postInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's onDown returns true, so the whole gesture is consumed here.
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setOnChangeProgressListener(listener: (progress : Int) -> Unit) {
        onChangeProgressListener = listener
    }
}

// dp to px with the system display density
private fun Float.toPixel(): Float =
    android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, this, android.content.res.Resources.getSystem().displayMetrics)
