/*
 * A TimeWidget card showing a title above the capture time. Its settings make the title editable
 * under textKey. getDelay asks for the next redraw after millisUntilNextMinute. createView fills
 * in the time unless the widget is idle. prepare binds the title and applies shadows and text
 * sizes, and onLoad runs prepare.
 */
package app.card

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.util.Calendar
import timestamp.geotag.camera.gpsmapcamera.R

/** Event card: an editable title over the capture date and time. */
class EventCard(name: String) : TimeWidget(name) {
    override fun getLabel(context: Context): String = context.getString(R.string.pref_mode_title_sleep)

    override fun createSettings() = EditTemplateConfig(true, textKey, 20)

    override fun isInteractive(): Boolean = true

    override fun getDelay(): Long = millisUntilNextMinute()

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_date, null)
        view.findViewById<TextView>(R.id.titles).text = getLabel(context)
        // When idle, the layout's own text stays in place of the time.
        if (!isIdle()) {
            val calendar = getCalendar()
            // Calendar.MONTH starts at 0, hence the +1. The result is hour:minute, two spaces,
            // then month/day/year.
            view.findViewById<TextView>(R.id.itemsText).text =
                padTwoDigits(calendar[Calendar.HOUR_OF_DAY]) + ":" + padTwoDigits(calendar[Calendar.MINUTE]) + "  " +
                    padTwoDigits(calendar[Calendar.MONTH] + 1) + "/" + padTwoDigits(calendar[Calendar.DAY_OF_MONTH]) + "/" +
                    calendar[Calendar.YEAR]
        }
        return view
    }

    override fun onBind(map: Map<String, String>?, bitmap: Bitmap?) {
        if (!isIdle()) bindTitle(R.id.titles, map)
    }

    override fun prepare(context: Context, map: Map<String, String>?, bitmap: Bitmap?) {
        // The title is bound before the shadow and size settings are applied.
        bindTitle(R.id.titles, map)
        setTextShadow(context, R.id.titles)
        setTextShadow(context, R.id.itemsText)
        setTextSizeFromRes(context, R.id.titles, R.dimen.date_value)
        setTextSizeFromRes(context, R.id.itemsText, R.dimen.clock_small)
    }

    override fun onLoad(context: Context, map: Map<String, String>?, bitmap: Bitmap?) {
        prepare(context, map, bitmap)
    }
}
