/*
 * Shows a clock with date and weekday: createView inflates bottom_time and, unless idle, writes
 * the time into clock_hours, the GPS label into timeTypeFace, the month-day-year date into titles
 * and the capitalised weekday into time_label. prepare and onLoad apply identical text sizes,
 * image size and shadows, then call onBind. onBind overrides the label and the time from the
 * values map when that map is non-empty.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.strings.Strings
import java.util.Calendar
import java.util.Locale

class WeekdayCard(name: String) : TimeWidget(name) {
	override fun onBind(values: Map<String, String>?, imageBitmap: Bitmap?) {
		if (!isIdle()) {
			// An empty or null map is skipped, so the text written in createView stays on screen.
			if (values != null && !values.isEmpty()) {
				bindTitle(R.id.timeTypeFace, values)

				val timeString = values[Strings.decode("", "")]
				// toLong throws NumberFormatException if the stored value is not a decimal long.
				if (timeString != null) setTime(timeString.toLong(), rootView)
			}
		}
	}

	override fun createView(context: Context): View {
		val rootView = LayoutInflater.from(context).inflate(R.layout.bottom_time, null)
		val titleView = rootView.findViewById<TextView>(R.id.titles)
		val dateTextView = rootView.findViewById<TextView>(R.id.time_label)

		if (!isIdle()) {
			setTime(getTimeMillis(), rootView)
			updateGpsLabels(
				context,
				rootView.findViewById<TextView?>(R.id.timeTypeFace),
				null
			)

			val calendar = getCalendar()

			val year = calendar[Calendar.YEAR]
			val month = calendar[Calendar.MONTH]
			val day = calendar[Calendar.DAY_OF_MONTH]

			// Month is zero-based, hence the +1; the year is appended unpadded.
			titleView.text = padTwoDigits(month + 1) + "-" +
					padTwoDigits(day) + "-" + year

			var dayName = calendar.getDisplayName(
				Calendar.DAY_OF_WEEK, Calendar.LONG,
				context!!.getResources().getConfiguration().locale
			)
			// The first letter is title-cased with the default locale; an empty name is left as it
			// is.
			if (dayName.length > 0) {
				dayName =
					(if (dayName.get(0).isLowerCase()) dayName.get(0)
						.titlecase(Locale.getDefault()) else dayName.substring(0, 1)) + dayName.substring(1)
			}
			dateTextView.text = dayName
		}

		return rootView
	}

	override fun getPadding(context: Context): IntArray {
		// The first entry comes from common_spacing_small and the second from half_dialog2.
		return intArrayOf(
			context!!.getResources().getDimensionPixelSize(R.dimen.common_spacing_small),
			context.getResources().getDimensionPixelSize(R.dimen.half_dialog2)
		)
	}

	override fun isInteractive(): Boolean {
		return true
	}

	override fun getDelay(): Long {
		// The next refresh lands on the next minute boundary, so the HH:mm text stays current.
		return millisUntilNextMinute()
	}

	override fun prepare(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		setTextSizeFromRes(context, R.id.clock_hours, R.dimen.weekday_clock_text_size)
		setTextSizeFromRes(context, R.id.titles, R.dimen.small_text1)
		setTextSizeFromRes(context, R.id.time_label, R.dimen.small_text1)
		setTextSizeFromRes(context, R.id.timeTypeFace, R.dimen.small_text2)
		setViewSize(context, R.id.location_image, R.dimen.small_btn, R.dimen.small_btn)
		setTextShadow(context, R.id.clock_hours)
		setTextShadow(context, R.id.titles)
		setTextShadow(context, R.id.time_label)
		setTextShadow(context, R.id.timeTypeFace)

		onBind(values, photo)
	}


	override fun onLoad(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		setTextSizeFromRes(context, R.id.clock_hours, R.dimen.weekday_clock_text_size)
		setTextSizeFromRes(context, R.id.titles, R.dimen.small_text1)
		setTextSizeFromRes(context, R.id.time_label, R.dimen.small_text1)
		setTextSizeFromRes(context, R.id.timeTypeFace, R.dimen.small_text2)
		setViewSize(context, R.id.location_image, R.dimen.small_btn, R.dimen.small_btn)
		setTextShadow(context, R.id.clock_hours)
		setTextShadow(context, R.id.titles)
		setTextShadow(context, R.id.time_label)
		setTextShadow(context, R.id.timeTypeFace)

		onBind(values, photo)
	}

	companion object {
		/**
		 * Same 24-hour formatting as ScheduleCard.setTime: writes hour and minute from HOUR_OF_DAY
		 * into clock_hours, and does nothing when the view or that child is missing.
		 */
		fun setTime(timeMillis: Long, view: View?) {
			val cal = Calendar.getInstance()
			cal.setTimeInMillis(timeMillis)
			val text: TextView? = if (view != null) {
				view.findViewById<TextView?>(R.id.clock_hours)
			} else {
				null
			}

			if (text != null) {
				val timeString = "${padTwoDigits(cal[Calendar.HOUR_OF_DAY])}:${
					padTwoDigits(
						cal[Calendar.MINUTE]
					)
				}"
				text.text = timeString
			}
		}
	}
}
