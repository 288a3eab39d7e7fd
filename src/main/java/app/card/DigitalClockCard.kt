/*
 * Renders a digital clock card that shows hours, minutes and seconds as six digit images, plus a
 * date line with the weekday name and a label. createView inflates card_time_digital and, unless
 * the card is idle, draws the digits from the current time. onBind later redraws them from a
 * timestamp variable. prepare and onLoad both run setupDigitalLayout, which sizes the text, digit
 * images, colon, rows and margins on the root view before calling onBind. getDelay returns a fixed
 * one second, in step with the seconds digits.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
import language.LanguageUtil
import app.core2.AppContextHolder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Calendar
import java.util.Locale

class DigitalClockCard(name: String) : TimeWidget(name) {

    companion object {
        /**
         * Splits each field into tens and ones with integer division and remainder; at 09:47:05
         * the six images are img_0, img_9, img_4, img_7, img_0 and img_5. Each ImageView lookup is
         * null-safe, so a null view or a missing id skips only that digit.
         */
        fun updateClockDigits(timeMs: Long, view: View?) {
            try {
                val cal = Calendar.getInstance()
                cal.timeInMillis = timeMs

                val d0 = view?.findViewById<ImageView>(R.id.card_hour_tens)
                val d1 = view?.findViewById<ImageView>(R.id.card_hour_ones)
                val d2 = view?.findViewById<ImageView>(R.id.card_minute_tens)
                val d3 = view?.findViewById<ImageView>(R.id.card_minute_ones)
                val d4 = view?.findViewById<ImageView>(R.id.card_second_tens)
                val d5 = view?.findViewById<ImageView>(R.id.card_second_ones)

                val h = cal.get(Calendar.HOUR_OF_DAY)
                val m = cal.get(Calendar.MINUTE)
                val s = cal.get(Calendar.SECOND)

                d0?.setImageResource(getDigitImage(h / 10))
                d1?.setImageResource(getDigitImage(h % 10))
                d2?.setImageResource(getDigitImage(m / 10))
                d3?.setImageResource(getDigitImage(m % 10))
                d4?.setImageResource(getDigitImage(s / 10))
                d5?.setImageResource(getDigitImage(s % 10))
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /**
         * Maps 1 through 9 to their images, and every other value, 0 included, falls to img_0.
         * Callers pass only tens or ones digits, which stay within 0..9.
         */
        fun getDigitImage(n: Int) = when (n) {
            1 -> R.drawable.img_1
            2 -> R.drawable.img_2
            3 -> R.drawable.img_3
            4 -> R.drawable.img_4
            5 -> R.drawable.img_5
            6 -> R.drawable.img_6
            7 -> R.drawable.img_7
            8 -> R.drawable.img_8
            9 -> R.drawable.img_9
            else -> R.drawable.img_0
        }
    }

    /**
     * The label is the widget_date_label string converted with Kotlin's uppercase(), which uses
     * the root locale.
     */
    override fun getLabel(context: Context): String = context.getString(R.string.widget_date_label).uppercase()

    override fun getPadding(context: Context) = intArrayOf(
        context.resources.getDimensionPixelSize(R.dimen.non_sb_margin_h),
        context.resources.getDimensionPixelSize(R.dimen.nonsb_margin_v),
    )

    override fun getDelay(): Long = 1000L

    override fun onBind(variables: Map<String, String>?, widgetMode: Bitmap?) {
        // Nothing is rebound while the card is idle or when the variable map is null or empty.
        if (isIdle() || variables == null || variables.isEmpty()) return

        bindTitle(R.id.card_clock_label, variables)
        bindText(this, R.id.card_clock_sub_label, variables)

        // The timestamp under the decoded key must parse as a Long, or toLong throws
        // NumberFormatException.
        val ts = variables[Strings.decode("", "")]
        if (ts != null) {
            updateClockDigits(ts.toLong(), rootView)
        }
    }

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.card_time_digital, null)
        val dayName = view.findViewById<TextView>(R.id.card_city_date)

        if (!isIdle()) {
            updateClockDigits(getTimeMillis(), view)
            updateGpsLabels(context, view.findViewById(R.id.card_clock_label), null)

            val now = getCalendar()
            // Fields 7 and 2 are Calendar.DAY_OF_WEEK and Calendar.LONG, so this gives the full
            // weekday name in the configured resource locale.
            var day = now.getDisplayName(7, 2, context.resources.configuration.locale)
            if (day.isNotEmpty()) {
                val first = day[0]
                // Only a lowercase first letter is title-cased, and it uses the default locale
                // rather than the one used for the name; "monday" becomes "Monday".
                val capitalized = if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first.toString()
                day = capitalized + day.substring(1)
            }

            val month = TimeWidget.padTwoDigits(now.get(Calendar.MONTH) + 1)
            val dayNum = TimeWidget.padTwoDigits(now.get(Calendar.DAY_OF_MONTH))
            val year = now.get(Calendar.YEAR)
            // Five spaces separate the slash-separated month/day/year from the weekday name.
            dayName.text = "$month/$dayNum/$year     $day"

            val clockLabel = view.findViewById<TextView>(R.id.card_clock_sub_label)
            clockLabel.text = context.getString(R.string.widget_date_label).uppercase()
        }

        // The RTL check uses the application context from AppContextHolder, not the passed
        // context, and it rotates the clock root by 180 degrees even when the card is idle.
        if (LanguageUtil.isRtlLanguage(AppContextHolder.appContext)) {
            view.findViewById<View>(R.id.card_clock_root).rotation = 180f
        }

        return view
    }

    override fun createSettings() = EditTemplateConfig(true, Strings.decode("", ""), 25)

    override fun prepare(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setupDigitalLayout(context, variables, widgetMode)
    }

    override fun onLoad(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setupDigitalLayout(context, variables, widgetMode)
    }

    fun setupDigitalLayout(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        val container = rootView?.findViewById<LinearLayout>(R.id.card_clock_digits)
        // 8388611 equals Gravity.START, so the digit row aligns to the start edge of the layout
        // direction.
        container?.gravity = 8388611

        setTextSizeFromRes(context, R.id.card_digit_spacer, R.dimen.text_size_compact_h1)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_h1)
        setTextSizeFromRes(context, R.id.card_clock_label, R.dimen.text_size_h1)
        setTextSizeFromRes(context, R.id.card_clock_sub_label, R.dimen.text_size_compact_h1)
        setTextSizeFromRes(context, R.id.card_btm_label, R.dimen.text_size_compact_h1)

        setViewSize(context, R.id.card_btm_label, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_margin_h)
        setViewSize(context, R.id.card_digit_spacer, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_margin_h)

        // All six digit images get the same height and width dimensions, so the digits stay
        // uniform.
        setViewSize(context, R.id.card_hour_tens, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)
        setViewSize(context, R.id.card_hour_ones, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)
        setViewSize(context, R.id.card_minute_tens, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)
        setViewSize(context, R.id.card_minute_ones, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)
        setViewSize(context, R.id.card_second_tens, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)
        setViewSize(context, R.id.card_second_ones, R.dimen.non_sb_digit_height_small, R.dimen.non_sb_digit_width)

        setViewSize(context, R.id.card_colon_1, R.dimen.non_sb_digit_scale, R.dimen.non_sb_digit_scale)
        setWidth(context, R.id.card_city_name, R.dimen.non_sb_interpage_bottom_margin)
        setHeight(context, R.id.card_clock_row, R.dimen.sb_hour_height_small)
        applyMargins(this, context, R.id.card_clock_sub_label, R.dimen.non_sb_bottom_line_margin, R.dimen.non_sb_bottom_line_margin, 0, 0)
        applyMargins(this, context, R.id.card_hour_tens, R.dimen.non_sb_line_bottom_height_2, R.dimen.margin_xs, 0, 0)
        applyMargins(this, context, R.id.card_city_date, R.dimen.non_sb_line_bottom_height_2, 0, 0, 0)
        applyMargins(this, context, R.id.card_colon_1, R.dimen.non_sb_line_bottom_height_2, 0, 0, 0)
        applyMargins(this, context, R.id.card_time_column, R.dimen.non_sb_line_bottom_height_3, 0, 0, 0)
        setViewSize(context, R.id.card_time_column, R.dimen.non_sb_column_height, R.dimen.non_sb_digit_height_small)
        setWidth(context, R.id.card_date_spacer, R.dimen.non_sb_line_height_4)

        // onBind runs after the sizing, so a bound timestamp redraws the digits in the resized
        // views.
        onBind(variables, widgetMode)
    }
}
