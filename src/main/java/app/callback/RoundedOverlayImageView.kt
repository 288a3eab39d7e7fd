/*
 * Draws an image view clipped to a rounded rectangle, with an optional colored triangle over its
 * top-left corner. onSizeChanged builds the rounded clip path and an outline provider that share
 * the same corner radius. draw clips the canvas to that path before the normal drawing. When
 * bgColor is set, draw then paints the triangle on top inside the same clip. setBgColor is the
 * setter that also triggers a redraw.
 */
package app.callback

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import timestamp.geotag.camera.gpsmapcamera.R

class RoundedOverlayImageView(
    context: Context
) : AppCompatImageView(context) {

    /**
     * The path is filled in onSizeChanged, so draw clips to the rounded shape only after the view
     * has been sized.
     */
    val clipPath = Path()

    /**
     * The path is rebuilt from scratch on every draw that has a color.
     */
    val trianglePath = Path().apply {
        fillType = Path.FillType.EVEN_ODD
    }

    /**
     * The paint is reused for each overlay draw, and only its color changes.
     */
    val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Null means no triangle is drawn. Assigning the field directly skips the invalidate in
     * setBgColor, so the change shows only at the next redraw.
     */
    @JvmField
    var bgColor: Int? = null

    fun setBgColor(color: Int) {
        bgColor = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        val radius = context.resources
            .getDimension(R.dimen.vip_time_bg_radius)

        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius,
            radius,
            Path.Direction.CW
        )

        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(
                view: View?,
                outline: Outline?
            ) {
                // The outline uses the view's size at the moment it is requested and the same
                // radius as the clip, so the outline and clip shapes match.
                outline?.setRoundRect(
                    Rect(0, 0, this@RoundedOverlayImageView.width, this@RoundedOverlayImageView.height),
                    radius
                )
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }
    override fun draw(canvas: Canvas) {
        // Clipping before super.draw keeps both the image and the triangle inside the rounded
        // corners.
        canvas.clipPath(clipPath)
        super.draw(canvas)
        // Paints a corner triangle over the image once a background color is set
        bgColor?.let { color ->

            overlayPaint.color = color

            // For a 100 by 100 view the vertices are (0,0), (0,100) and (100,0), so the triangle
            // covers the upper-left half of the view.
            trianglePath.apply {
                reset()
                moveTo(0f, 0f)
                lineTo(0f, measuredWidth.toFloat())
                lineTo(measuredHeight.toFloat(), 0f)
                lineTo(0f, 0f)
            }

            canvas.drawPath(trianglePath, overlayPaint)
        }
    }
}
