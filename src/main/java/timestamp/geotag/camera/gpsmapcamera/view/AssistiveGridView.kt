/*
 * Draws a rule-of-thirds guide over its area: two vertical and two horizontal dashed lines are
 * built into one path when the size changes and stroked on every draw.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class AssistiveGridView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    companion object {
        const val defaultFlag = 0
    }
    /**
     * Light grey stroke at alpha 102 (0.4 × 255), with 65 px dashes, 35 px gaps and a faint shadow
     * around each line.
     */
    private val paint by lazy {
        Paint().apply {
            color = Color.parseColor("#ffeeeeee")
            alpha = (0.4f * 255).toInt()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 2f
            strokeCap = Paint.Cap.BUTT
            pathEffect = DashPathEffect(floatArrayOf(65f, 35f), 0f)
            setShadowLayer(3f, 0f, 0f, Color.parseColor("#33000000"))
        }
    }
    private val gridPath = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(gridPath, paint)
    }

    /**
     * Rebuilds the path for the new size; for a 900 × 1200 view the lines fall at x = 300 and 600
     * and at y = 400 and 800.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gridPath.reset()
        val columnWidth = w.toFloat() / 3f
        gridPath.moveTo(columnWidth, 0f)
        gridPath.lineTo(columnWidth, h.toFloat())
        gridPath.moveTo(columnWidth * 2f, 0f)
        gridPath.lineTo(columnWidth * 2f, h.toFloat())
        val rowHeight = h.toFloat() / 3f
        gridPath.moveTo(0f, rowHeight)
        gridPath.lineTo(w.toFloat(), rowHeight)
        gridPath.moveTo(0f, rowHeight * 2f)
        gridPath.lineTo(w.toFloat(), rowHeight * 2f)
    }

}
