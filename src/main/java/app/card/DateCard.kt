/*
 * Renders a date card: createView inflates the bottom_date layout and, unless the widget is idle,
 * fills its title with month, day and year from getCalendar. Both draw paths measure rootView at
 * its natural size, lay it out at the origin, pick a scale and draw it centred on the canvas.
 * drawScaled takes its factor from getScale, while drawUnscaled and fitScale compute a
 * shrink-to-fit factor themselves. fitScale reads rootView's measured size, so it gives a useful
 * result only after a draw call has measured the view.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.util.Calendar

class DateCard(name: String) : TimeWidget(name) {
	override fun createView(context: Context): View {
		val rootView = LayoutInflater.from(context).inflate(R.layout.bottom_date, null)
		val titleView: TextView = rootView.findViewById(R.id.titles)

		if (!isIdle()) {
			val calendar = getCalendar()

			val year = calendar[Calendar.YEAR]
			// Calendar.MONTH is zero-based, hence the +1 below, so index 2 is shown as month 03.
			val month = calendar[Calendar.MONTH]
			val day = calendar[Calendar.DAY_OF_MONTH]

			titleView.text = padTwoDigits(month + 1) + " / " + padTwoDigits(day) + " / " +
					padTwoDigits(year)
		}

		return rootView
	}

	override fun drawScaled(
		context: Context,
		scale: Float,
		canvas: Canvas,
		width: Int,
		height: Int
	) {
		// UNSPECIFIED lets the view report its natural size; measure and layout must run before
		// draw so the view has a size and position to draw at.
		val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

		rootView!!.measure(widthSpec, heightSpec)

		val measuredWidth = rootView!!.getMeasuredWidth()
		val measuredHeight = rootView!!.getMeasuredHeight()

		rootView!!.layout(0, 0, measuredWidth, measuredHeight)

		val viewW = rootView!!.getMeasuredWidth().toFloat()
		val viewH = rootView!!.getMeasuredHeight().toFloat()

		val finalScale = getScale(context!!, scale, canvas, width, height)

		rootView!!.setPivotX(0f)
		rootView!!.setPivotY(viewH)

		rootView!!.setScaleX(finalScale)
		rootView!!.setScaleY(finalScale)


		// Scaling about the canvas centre and then translating by left/top puts the view's centre
		// on the canvas centre at any scale: a 1000-wide canvas, a 400-wide view and scale 0.5
		// give left 300, so the view spans 300..700 before scaling and 400..600 after.
		canvas.scale(
			finalScale, finalScale, canvas.getWidth() / 2.0f,
			canvas.getHeight() / 2.0f
		)

		// Position card exactly in the middle
		val left = (canvas.getWidth().toFloat() - viewW) / 2f
		val top = (canvas.getHeight().toFloat() - viewH) / 2f

		canvas.translate(left, top)

		rootView!!.draw(canvas)
	}

	override fun drawUnscaled(context: Context, scale: Float, canvas: Canvas) {
		setTopMargin(context)

		// Measure the view at its natural size
		val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

		rootView!!.measure(widthSpec, heightSpec)

		val measuredWidth = rootView!!.getMeasuredWidth()
		val measuredHeight = rootView!!.getMeasuredHeight()
		rootView!!.layout(0, 0, measuredWidth, measuredHeight)

		val viewW = rootView!!.getMeasuredWidth().toFloat()
		val viewH = rootView!!.getMeasuredHeight().toFloat()

		// Stays 1 when the view already fits, so this path only shrinks the card and never
		// enlarges it.
		var finalScale = 1f

		val edgePadding = context!!.getResources()
				.getDimensionPixelSize(R.dimen.card_padding)
		// The width budget leaves card_padding on both sides and then keeps 95%; the height budget
		// keeps 96% of the canvas.
		val maxW = (canvas.getWidth() - 2 * edgePadding) * 0.95f
		val maxH = canvas.getHeight() * 0.96f

		if (viewW > maxW || viewH > maxH) {
			val scaleX: Float
			if (rootView!!.getMeasuredWidth() > maxW) {
				scaleX = maxW / rootView!!.getMeasuredWidth()
			} else {
				scaleX = 1f
			}

			val scaleY: Float
			if (rootView!!.getMeasuredHeight() > maxH) {
				scaleY = maxH / rootView!!.getMeasuredHeight()
			} else {
				scaleY = 1f
			}
			// Taking the smaller ratio makes both axes fit: a 1080-wide canvas with 20 px padding
			// gives maxW 988, so a 1200 px wide view gives scaleX about 0.82, and if the height
			// fits, scaleY is 1 and 0.82 wins.
			finalScale = if (scaleX > scaleY) scaleY else scaleX


			rootView!!.setPivotX(0f)
			rootView!!.setPivotY(viewH)
			rootView!!.setScaleX(finalScale)
			rootView!!.setScaleY(finalScale)
		}

		canvas.scale(
			finalScale, finalScale, canvas.getWidth() / 2.0f,
			canvas.getHeight() / 2.0f
		)

		// Position card exactly in the middle
		val left = (canvas.getWidth().toFloat() - viewW) / 2f
		val top = (canvas.getHeight().toFloat() - viewH) / 2f

		canvas.translate(left, top)

		rootView!!.draw(canvas)
	}

	override fun getPadding(context: Context): IntArray {
		return intArrayOf(0, 0)
	}


	/**
	 * Same fit rule as drawUnscaled but against the given width and height; if rootView has not
	 * been measured yet, its sizes read as zero and the result is 1.
	 */
	override fun fitScale(
		context: Context,
		width: Int,
		height: Int,
		scale: Float
	): Float {
		// Determine how much scaling is needed to fit into the canvas.

		var finalScale = 1f

		val edgePadding = context!!.getResources()
				.getDimensionPixelSize(R.dimen.card_padding)
		val maxW = (width - 2 * edgePadding) * 0.95f
		val maxH = height * 0.96f

		if (rootView!!.getMeasuredWidth().toFloat() > maxW || rootView!!.getMeasuredHeight()
					.toFloat() > maxH
		) {
			val scaleX: Float
			if (rootView!!.getMeasuredWidth() > maxW) {
				scaleX = maxW / rootView!!.getMeasuredWidth()
			} else {
				scaleX = 1f
			}

			val scaleY: Float
			if (rootView!!.getMeasuredHeight() > maxH) {
				scaleY = maxH / rootView!!.getMeasuredHeight()
			} else {
				scaleY = 1f
			}
			finalScale = if (scaleX > scaleY) scaleY else scaleX
		}
		return finalScale
	}


	override fun prepare(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		// prepare and onLoad apply the same text styling; onLoad also sets the top margin.
		setTextShadow(context, R.id.titles)
		setTextSizeFromRes(context, R.id.titles, R.dimen.date_big)
		setTextSizeFromRes(context, R.id.itemsText, R.dimen.clock_small)
	}

	override fun onLoad(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		setTextShadow(context, R.id.titles)
		setTextSizeFromRes(context, R.id.titles, R.dimen.date_big)
		setTextSizeFromRes(context, R.id.itemsText, R.dimen.clock_small)
		setTopMargin(context)
	}
}
