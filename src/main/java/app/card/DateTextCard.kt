/*
 * Renders a minimal time card. createView inflates card_time_minimal and, unless the card is idle,
 * fills in the 24-hour time, a month-day-year date and the labels from the current clock. prepare
 * and onLoad both run setupTextLayout, which applies text sizes, margins, divider widths and
 * shadows to the root view and then calls onBind. onBind copies bound variables into the title and
 * city fields. When a timestamp entry is present, onBind also rewrites the time text through the
 * shared updateTimeText helper.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import java.util.Calendar

class DateTextCard(name: String) : TimeWidget(name) {

    companion object {
        /**
         * Hours come from HOUR_OF_DAY, so the text is in 24-hour form. A null view, or a layout
         * without card_time_text, leaves nothing changed.
         */
        fun updateTimeText(timeMs: Long, view: View?) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeMs
            val timeText = view?.findViewById<TextView>(R.id.card_time_text)
            timeText?.text = "${TimeWidget.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))}:${TimeWidget.padTwoDigits(cal.get(Calendar.MINUTE))}"
        }
    }

    override fun getLabel(context: Context): String = context.getString(R.string.widget_time_widget_label)

    override fun getPadding(context: Context) = intArrayOf(
        context.resources.getDimensionPixelSize(R.dimen.non_sb_margin_h),
        context.resources.getDimensionPixelSize(R.dimen.nonsb_margin),
    )

    override fun isInteractive(): Boolean = true

    /**
     * DigitalClockCard uses a fixed 1000 ms, but this delay is recomputed from
     * millisUntilNextMinute on each call.
     */
    override fun getDelay(): Long = millisUntilNextMinute()

    override fun onBind(variables: Map<String, String>?, widgetMode: Bitmap?) {
        // Idle cards and null or empty variable maps skip binding entirely, so the text set by
        // createView stays.
        if (isIdle() || variables == null || variables.isEmpty()) return

        bindTitle(R.id.card_clock_label, variables)
        bindText(this, R.id.status_city_name, variables)

        // The timestamp value is read under a decoded key and must parse as a Long, or toLong
        // throws NumberFormatException.
        val ts = variables[Strings.decode("", "")]
        if (ts != null) {
            updateTimeText(ts.toLong(), rootView)
        }
    }

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.card_time_minimal, null)
        val date = view.findViewById<TextView>(R.id.card_city_date)

        if (!isIdle()) {
            updateTimeText(getTimeMillis(), view)
            updateGpsLabels(context, view.findViewById(R.id.card_clock_label), null)

            val now = getCalendar()
            // Calendar.MONTH is zero-based, hence the +1: month index 2 becomes 3 before padding.
            val month = TimeWidget.padTwoDigits(now.get(Calendar.MONTH) + 1)
            val day = TimeWidget.padTwoDigits(now.get(Calendar.DAY_OF_MONTH))
            date.text = "$month-$day-${now.get(Calendar.YEAR)}"
            view.findViewById<TextView>(R.id.status_city_name).text = context.getString(R.string.widget_time_widget_label)
        }

        return view
    }

    override fun createSettings() = EditTemplateConfig(true, Strings.decode("", ""), 15)

    override fun prepare(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setupTextLayout(context, variables, widgetMode)
    }

    override fun onLoad(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setupTextLayout(context, variables, widgetMode)
    }

    fun setupTextLayout(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setTextSizeFromRes(context, R.id.card_day_of_week, R.dimen.text_size_compact_h2)
        setTextSizeFromRes(context, R.id.card_time_text, R.dimen.text_size_large)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_h1)
        setTextSizeFromRes(context, R.id.status_city_name, R.dimen.text_size_h1)
        setTextSizeFromRes(context, R.id.card_clock_label, R.dimen.text_size_large)

        applyMargins(this, context, R.id.card_time_text, 0, R.dimen.non_sb_bottom_line_margin, 0, 0)
        applyMargins(this, context, R.id.card_day_of_week, R.dimen.non_sb_time_margin, R.dimen.non_sb_time_margin, 0, R.dimen.non_sb_time_margin)
        applyMargins(this, context, R.id.status_city_temp, 0, R.dimen.non_sb_bottom_line_margin, 0, 0)
        applyMargins(this, context, R.id.card_clock_label, R.dimen.non_sb_line_bottom_height_2, 0, 0, 0)

        setWidth(context, R.id.divider, R.dimen.non_sb_weather_error_width)
        setWidth(context, R.id.divider2, R.dimen.non_sb_line_bottom_height_2)

        setTextShadow(context, R.id.card_clock_label)
        setTextShadow(context, R.id.status_city_name)
        setTextShadow(context, R.id.card_city_date)

        // Binding runs last, so variable text lands on views that already carry their sizes and
        // margins.
        onBind(variables, widgetMode)
    }
}
