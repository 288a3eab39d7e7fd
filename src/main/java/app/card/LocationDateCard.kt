/*
 * Renders an address card that fills its parent with zero padding. createView inflates
 * card_address_dashboard and, unless the card is idle, writes a GPS on/off status into both text
 * lines. onBind then replaces these with two address strings from the variable map, joining the
 * first with the current month.day.year date. prepare and onLoad differ in text sizes and autosize
 * limit, prepare also fixes line heights, and both finish with onBind. drawScaled and drawUnscaled
 * both lay out the root view at the canvas size divided by scale and draw it through a scaled
 * canvas.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.address.GpsState
import app.address.PermissionHelper
import app.strings.Strings
import language.LanguageUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.Calendar

class LocationDateCard(name: String) : TimeWidget(name) {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.widget_address_label)
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun getPadding(context: Context) = intArrayOf(0, 0)

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.card_address_dashboard, null)
        val rtl = LanguageUtil.isRtlLanguage(context)
        val addressText = view.findViewById<TextView>(R.id.card_city_date)
        val cityText = view.findViewById<TextView>(R.id.card_address_line2)

        if (!isIdle()) {
            var gpsOn = false
            // Without location permission the status reads as off. The LocationManager is fetched
            // once and cached in the shared GpsState.locationManager field for later calls.
            if (PermissionHelper.PermissionChecker.hasLocationPermission(context)) {
                // Lazily cache the system LocationManager
                if (GpsState.locationManager == null) {
                    GpsState.locationManager =
                        context.applicationContext.getSystemService("location") as LocationManager
                }
                val manager = GpsState.locationManager
                // A null cached manager also yields off.
                gpsOn = manager?.isProviderEnabled("gps") ?: false
            }
            val gpsStatus = if (gpsOn) context.getString(R.string.status_on) else context.getString(R.string.status_off)

            if (rtl) {
                addressText?.text = "" + gpsStatus
            } else {
                addressText?.text = gpsStatus + ""
            }
            cityText?.text = if (gpsOn) context.getString(R.string.status_on) else context.getString(R.string.status_off)
        }

        // An idle card in an RTL language shows a decoded fixed string on the first line instead.
        if (rtl && isIdle()) {
            addressText.text = Strings.decode("", "")
        }

        return view
    }

    override fun onBind(variables: Map<String, String>?, widgetMode: Bitmap?) {
        if (isIdle() || variables == null || variables.isEmpty()) return

        // rootView must be non-null when an active card is bound, or the !! throws
        // NullPointerException.
        val ctx = rootView!!.context
        val rtl = LanguageUtil.isRtlLanguage(ctx)

        val line1Text = variables[Strings.decode("", "")]
        val line2Text = variables[Strings.decode("", "")]
        val line1 = rootView?.findViewById<TextView>(R.id.card_city_date)
        val line2 = rootView?.findViewById<TextView>(R.id.card_address_line2)

        val now = getCalendar()
        val month = TimeWidget.padTwoDigits(now.get(Calendar.MONTH) + 1)
        val day = TimeWidget.padTwoDigits(now.get(Calendar.DAY_OF_MONTH))
        // Calendar.MONTH is zero-based, hence the +1, and the parts are joined with dots.
        val dateStr = month + "." + day + "." + now.get(Calendar.YEAR)

        // RTL languages put the date before the address line and others put it after, with " - "
        // between them in both cases. A null or empty value leaves the line untouched.
        if (line1Text != null && line1Text.isNotEmpty() && line1 != null) {
            line1.text = if (rtl) {
                dateStr + " - " + line1Text
            } else {
                line1Text + " - " + dateStr
            }
        }
        if (line2Text != null && line2Text.isNotEmpty() && line2 != null) {
            line2.text = line2Text
        }
    }

    override fun prepare(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setTextSizeFromRes(context, R.id.card_address_line2, R.dimen.text_size_compact_h1)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_compact_h1)
        // prepare uses compact sizes and the minimum autosize dimension, while onLoad uses normal
        // sizes and the maximum one.
        setAutoSizeText(context, R.dimen.autosize_min_text_size)
        // Only prepare fixes the heights of the weather and info lines.
        setHeight(context, R.id.card_weather_temp, R.dimen.non_sb_line_height)
        setHeight(context, R.id.card_weather_description, R.dimen.non_sb_line_height)
        setHeight(context, R.id.card_info_line, R.dimen.nonsb_info_line_height)
        setHeight(context, R.id.card_weather_bottom_line, R.dimen.nonsb_info_line_height)
        setTextShadow(context, R.id.card_address_line2)
        setTextShadow(context, R.id.card_clock_sub_label)
        setTextShadow(context, R.id.card_city_date)
        onBind(variables, widgetMode)
    }

    override fun onLoad(context: Context, variables: Map<String, String>?, widgetMode: Bitmap?) {
        setTextSizeFromRes(context, R.id.card_address_line2, R.dimen.text_size_normal_h1)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_normal_h1)
        setAutoSizeText(context, R.dimen.autosize_max_text_size)
        setTextShadow(context, R.id.card_address_line2)
        setTextShadow(context, R.id.card_clock_sub_label)
        setTextShadow(context, R.id.card_city_date)
        onBind(variables, widgetMode)
    }

    override fun drawScaled(context: Context, scale: Float, canvas: Canvas, width: Int, height: Int) {
        setTextSizeFromRes(context, R.id.card_address_line2, R.dimen.text_size_compact_h1)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_compact_h1)
        // The measure size is the canvas size divided by scale, and the canvas is then scaled back
        // up. For example, a 1000-pixel-wide canvas at scale 2 lays out at 500 and draws across
        // 1000.
        val w = View.MeasureSpec.makeMeasureSpec((canvas.width / scale).toInt(), View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec((canvas.height / scale).toInt(), View.MeasureSpec.EXACTLY)
        rootView!!.measure(w, h)
        rootView!!.layout(0, 0, rootView!!.measuredWidth, rootView!!.measuredHeight)
        // Scaling pivots on the origin to match the layout placed at (0, 0).
        canvas.scale(scale, scale, 0f, 0f)
        rootView!!.draw(canvas)
    }

    override fun drawUnscaled(context: Context, scale: Float, canvas: Canvas) {
        setTextSizeFromRes(context, R.id.card_address_line2, R.dimen.text_size_compact_h1)
        setTextSizeFromRes(context, R.id.card_city_date, R.dimen.text_size_compact_h1)
        // Follows the same measure, scale and draw sequence as drawScaled, with the same compact
        // text sizes applied first.
        val w = View.MeasureSpec.makeMeasureSpec((canvas.width / scale).toInt(), View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec((canvas.height / scale).toInt(), View.MeasureSpec.EXACTLY)
        rootView!!.measure(w, h)
        rootView!!.layout(0, 0, rootView!!.measuredWidth, rootView!!.measuredHeight)
        canvas.scale(scale, scale, 0f, 0f)
        rootView!!.draw(canvas)
    }
}
