/*
 * Shows a clock card with a location block: createView inflates bottom_schedule and, unless idle,
 * writes the current time, GPS labels, weekday and date. readSettings resizes and spaces the views
 * and then calls onBind, which overlays values from the map (title, description, day label, time
 * in milliseconds) and the photo onto the same rootView. prepare and onLoad both go through
 * readSettings, with onLoad adding a main_container margin first. getDelay schedules the next
 * refresh at the minute boundary.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.strings.Strings
import java.util.Calendar
import java.util.Locale

class ScheduleCard(name: String) : TimeWidget(name) {
	override fun onBind(values: Map<String, String>?, imageBitmap: Bitmap?) {
		val v = rootView
		if (!isIdle()) {
			var imageView: ImageView? = null

			if (values != null) {
				val title = values[Strings.decode("", "")]

				val locationTitle = if (v != null) {
					v.findViewById<TextView?>(R.id.location_title)
				} else {
					null
				}

				// An empty or missing title keeps whatever text the layout or updateGpsLabels
				// already set.
				if (title != null && !title.isEmpty() && locationTitle != null) {
					locationTitle.setText(title)
				}

				bindTitle(R.id.location_description, values)
				bindText(this, R.id.clock_day, values)

				val timeString = values[Strings.decode("", "")]
				// The stored value must be a decimal long; toLong throws NumberFormatException on
				// anything else.
				if (timeString != null) setTime(timeString.toLong(), rootView)
			}

			if (v != null) {
				imageView = v.findViewById<ImageView?>(R.id.location_image)
			}

			// The photo is applied even when values is null, as long as the card is not idle.
			if (imageBitmap != null && imageView != null) {
				imageView.setImageBitmap(imageBitmap)
			}
		}
	}

	fun readSettings(
		context: Context,
		values: Map<String, String>?,
		photo: Bitmap?
	) {
		val root = rootView

		val mainContainer: LinearLayout? = if (root != null) {
			root.findViewById<LinearLayout?>(R.id.main_container)
		} else {
			null
		}

		if (mainContainer != null) {
			mainContainer.setGravity(Gravity.START)
		}

		setHeight(context, R.id.schedule_location, R.dimen.half_clock)
		setTextSizeFromRes(context, R.id.clock_day, R.dimen.logo2_size)
		setTextSizeFromRes(context, R.id.clock_hours, R.dimen.logo_size)
		setTextSizeFromRes(context, R.id.titles, R.dimen.widget_text_min_size)

		setTextSizeFromRes(context, R.id.location_description, R.dimen.small_text)
		setTextSizeFromRes(context, R.id.location_title, R.dimen.small_text)

		setViewSize(context, R.id.temp_text, R.dimen.map_size, R.dimen.map_size)
		setViewSize(context, R.id.progress_day, R.dimen.card_padding, R.dimen.card_padding)
		setViewSize(context, R.id.progress_bar, R.dimen.card_padding, R.dimen.card_padding)

		setViewSize(context, R.id.location_image, R.dimen.list, R.dimen.list)

		applyMargins(this, context, R.id.clock_day, R.dimen.two_btn, R.dimen.widget_margin_small, 0, 0)
		applyMargins(this, context, R.id.temp_text, R.dimen.double_widget, R.dimen.widget, 0, 0)
		applyMargins(this, context, R.id.location_image, 0, R.dimen.half_dialog2, 0, R.dimen.widget_margin_small)
		applyMargins(this, context, R.id.progress_day, R.dimen.btn, 0, 0, 0)
		applyMargins(this, context, R.id.progress_bar, R.dimen.common_spacing_large, 0, 0, 0)

		setWidth(context, R.id.schedule_width_view, R.dimen.large)

		// Binding last means values and the photo land on views whose sizes and margins are
		// already set.
		onBind(values, photo)
	}

	override fun createSettings(): EditTemplateConfig {
		val title = Strings.decode("", "")
		return EditTemplateConfig(true, title, 15)
	}

	override fun createView(context: Context): View {
		val rootView = LayoutInflater.from(context).inflate(R.layout.bottom_schedule, null)
		if (!isIdle()) {
			setTime(getTimeMillis(), rootView)
			updateGpsLabels(
				context,
				rootView.findViewById<TextView?>(R.id.location_description),
				rootView.findViewById<TextView?>(R.id.location_title)
			)

			val calendar = getCalendar()
			var text = calendar.getDisplayName(
				Calendar.DAY_OF_WEEK, Calendar.LONG,
				context!!.getResources().getConfiguration().locale
			)
			// Capitalises only the first character, using the default locale rather than the
			// configuration locale used to fetch the name, so "lundi" becomes "Lundi"; the length
			// check skips an empty name.
			if (text.length > 0) {
				text =
					(if (Character.isLowerCase(text.get(0))) text.get(0)
						.titlecase(Locale.getDefault()) else text.substring(0, 1)) + text.substring(1)
			}
			// Month is zero-based, hence the +1; the year is appended unpadded after the padded
			// month and day.
			val date = padTwoDigits(
				calendar.get(Calendar.MONTH) + 1
			) + "-" + padTwoDigits(
				calendar.get(
					Calendar.DATE
				)
			) + "-" + calendar.get(Calendar.YEAR)
			val titleView = rootView.findViewById<TextView>(R.id.titles)
			titleView.text = text + "\n" + date
			val labelsValues = rootView.findViewById<TextView>(R.id.clock_day)
			val label = context.getString(R.string.clock)
			labelsValues.text = label.uppercase(Locale.ROOT)
		}

		return rootView
	}

	override fun getLabel(context: Context): String {
		// Locale.ROOT keeps the upper-casing independent of the device's language rules.
		return context!!.getString(R.string.clock).uppercase(Locale.ROOT)
	}

	override fun getPadding(context: Context): IntArray {
		val res = context!!.getResources()
		val horizontal = res.getDimensionPixelSize(R.dimen.schedule_card_padding)
		val top = res.getDimensionPixelSize(R.dimen.schedule_card_padding)
		return intArrayOf(horizontal, top)
	}

	override fun isInteractive(): Boolean {
		return true
	}

	override fun getDelay(): Long {
		// Waiting until the next whole minute keeps the HH:mm display in step with the clock.
		return millisUntilNextMinute()
	}

	override fun prepare(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		readSettings(context, values, photo)
	}

	override fun onLoad(context: Context, values: Map<String, String>?, photo: Bitmap?) {
		applyMargins(this, context, R.id.main_container, 0, 0, R.dimen.card_padding, 0)
		readSettings(context, values, photo)
	}

	companion object {
		/**
		 * Formats the instant in the default time zone as a 24-hour hour and minute from
		 * HOUR_OF_DAY, so 21:07 shows 21 rather than 9; a null view or a layout without
		 * clock_hours makes it a no-op.
		 */
		fun setTime(timeMillis: Long, view: View?) {
			val cal = Calendar.getInstance()
			cal.setTimeInMillis(timeMillis)
			val days: TextView? = if (view != null) {
				view.findViewById<TextView?>(R.id.clock_hours)
			} else {
				null
			}

			if (days != null) {
				val timeString = "${padTwoDigits(cal[Calendar.HOUR_OF_DAY])}:${
					padTwoDigits(
						cal[Calendar.MINUTE]
					)
				}"
				days.text = timeString
			}
		}
	}
}
