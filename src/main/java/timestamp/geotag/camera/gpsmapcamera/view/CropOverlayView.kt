/*
 * Draws a translucent mask over the whole view with a square hole in its centre, outlined in
 * white. A new side length or a new view size recomputes cropRect through updateRect, and onDraw
 * paints from that rect.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Dims everything but a centred square; the square ([cropRect], in this view's coordinates) is the
 * part of the logo that is kept.
 */
class CropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val cropRect = RectF()
    /**
     * The square's side in pixels; while it is 0 the hole has no area, so the whole view is
     * dimmed.
     */
    private var cropSize = 0f
    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }
    private val maskPath = Path()

    /** Sets the side of the crop square and centres it. */
    fun updateCropSize(size: Float) {
        cropSize = size
        updateRect()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRect()
    }

    private fun updateRect() {
        // For example, a 1080 by 1920 view with side 800 gives left 140 and top 560; a side larger
        // than the view overflows it evenly.
        val left = (width - cropSize) / 2f
        val top = (height - cropSize) / 2f
        cropRect.set(left, top, left + cropSize, top + cropSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskPath.reset()
        // Even-odd filling turns the inner rect into a hole, so only the area outside the square
        // is darkened.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addRect(cropRect, Path.Direction.CW)
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawRect(cropRect, borderPaint)
    }
}
