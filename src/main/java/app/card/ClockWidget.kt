/*
 * Renders a clock card with a 12-hour time, a localized AM/PM marker, a title, a subtitle, a label
 * and an optional image. createView inflates the clock layout and, unless idle, fills in the first
 * time and texts. prepare and onLoad both run layoutViews, which sizes and spaces the children of
 * panel and then calls onBind to apply the data map and bitmap. The companion updateTime turns any
 * millisecond timestamp into text in a view's main_title, so createView and onBind share one
 * formatting path. getDelay returns the time left in the current minute.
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
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import language.LanguageUtil
import app.strings.Strings
class ClockWidget(
    name: String
) : TimeWidget(name) {

    override fun getLabel(
        context: Context
    ): String {

        return context.getString(
            R.string.title_clock
        )
    }

    /**
     * Index 0 is the small_padding pixel size and index 1 the medium_padding one; in this
     * package's draw code index 0 is read as the horizontal offset and index 1 as the vertical
     * one.
     */
    override fun getPadding(
        context: Context
    ): IntArray {

        return intArrayOf(

            context.resources.getDimensionPixelSize(
                R.dimen.small_padding
            ),

            context.resources.getDimensionPixelSize(
                R.dimen.medium_padding
            )
        )
    }

    /**
     * A caller that waits this long next reads the time in a new minute, which is the only field
     * besides the marker that the clock shows.
     */
    override fun getDelay(): Long {

        return millisUntilNextMinute()
    }

    /**
     * Turns on template editing under the decoded key with a 13-character cap; inputType keeps its
     * TEXT default.
     */
    override fun createSettings():
        EditTemplateConfig {

        return EditTemplateConfig(

            canEditTemplate =
                true,

            editKey =
                Strings.decode(
                    "",
                    ""
                ),

            editMaxLength =
                13
        )
    }

    override fun isInteractive(): Boolean {

        return true
    }

    /**
     * Same path as onLoad: both run layoutViews, and since that ends in onBind, preparing also
     * binds the given data and bitmap.
     */
    override fun prepare(
        context: Context,
        data: Map<String, String>?,
        bitmap: Bitmap?
    ) {

        layoutViews(
            context,
            data,
            bitmap
        )
    }

    override fun onLoad(
        context: Context,
        data: Map<String, String>?,
        bitmap: Bitmap?
    ) {

        layoutViews(
            context,
            data,
            bitmap
        )
    }

    /**
     * Applies dimension resources to views inside panel, then binds data. The top_row lookup is
     * null-safe, so with no panel that step is skipped; onBind runs last, after every size and
     * margin step.
     */
    fun layoutViews(

        context: Context,

        data: Map<String, String>?,

        bitmap: Bitmap?

    ) {

        // Gravity.START is relative, so the row's content starts on the right under a
        // right-to-left layout direction.
        panel?.findViewById<LinearLayout>(
            R.id.top_row
        )?.apply {

            gravity =
                Gravity.START
        }

        setTextSizeFromRes(

            context,

            R.id.title,

            R.dimen.date_value
        )

        setTextSizeFromRes(

            context,

            R.id.main_title,

            R.dimen.clock_value
        )

        setTextSizeFromRes(

            context,

            R.id.label,

            R.dimen.date_value
        )

        setTextSizeFromRes(

            context,

            R.id.sub_title,

            R.dimen.clock_sub_title
        )

        // Width and height both come from clock_icon_size, so the image is square whichever order
        // setViewSize takes them in.
        setViewSize(

            context,

            R.id.image,

            R.dimen.clock_icon_size,

            R.dimen.clock_icon_size
        )

        setWidth(

            context,

            R.id.main_colon,

            R.dimen.clock_colon_width
        )

        setHeight(

            context,

            R.id.clock_container,

            R.dimen.clock_colon_width
        )

        applyMargins(

            this,

            context,

            R.id.image,

            R.dimen.spacing_small,

            R.dimen.clock_icon_margin_right,

            R.dimen.spacing_small,

            0
        )

        applyMargins(

            this,

            context,

            R.id.title,

            0,

            R.dimen.title_margin,

            0,

            0
        )

        setViewSize(

            context,

            R.id.border,

            R.dimen.spacing_small,

            R.dimen.spacing_large
        )

        setWidth(

            context,

            R.id.separator,

            R.dimen.clock_hour_width
        )

        onBind(
            data,
            bitmap
        )
    }

    /**
     * Inflating with a null parent gives the root no layout params from a container; sizing of the
     * root is left to the caller or to the draw code.
     */
    override fun createView(
        context: Context
    ): View {

        val inflater =
            LayoutInflater.from(
                context
            )

        val view =
            inflater.inflate(
                R.layout.clock,
                null
            )

        // While idle, the texts stay as the layout defines them; otherwise label, time, title and
        // subtitle are filled right away.
        if (!isIdle()) {

            updateGpsLabels(

                context,

                view.findViewById<TextView>(
                    R.id.label
                ),

                null
            )

            // The new view is passed directly instead of panel, so the time lands in the view
            // being returned.
            updateTime(

                context,

                getTimeMillis(),

                view
            )

            view.findViewById<TextView>(
                R.id.title
            ).text =
                context.getString(
                    R.string.title_clock
                )

            view.findViewById<TextView>(
                R.id.sub_title
            ).text =
                context.getString(
                    R.string.chooser_clock
                )
        }

        // Right-to-left languages get a separate background drawable for the clock container; the
        // choice is made once, at creation.
        val drawable =
            if (
                LanguageUtil.isRtlLanguage(
                    context
                )
            ) {

                R.drawable.clock_bg_rtl
            } else {

                R.drawable.clock_bg
            }

        view.findViewById<ConstraintLayout>(
            R.id.clock_container
        ).setBackgroundResource(
            drawable
        )

        return view
    }

    /**
     * Returns early when idle, or when there is neither data nor a bitmap. Otherwise a value under
     * the first decoded key replaces the label text, a value under the second is taken as epoch
     * milliseconds and drawn through updateTime, a bitmap goes into the image view, and bindText
     * runs for the title last. With only a bitmap, data is null and bindText receives that null.
     */
    override fun onBind(
        data: Map<String, String>?,
        bitmap: Bitmap?
    ) {

        if (isIdle()) {
            return
        }

        // Example: an empty map with no bitmap returns here; an empty map with a bitmap goes on,
        // sets the image and calls bindText.
        if (
            (
                 data.isNullOrEmpty()
             ) &&
                 bitmap == null

        ) {
            return
        }

        if (data != null) {

            val titleValue =
                data[
                    Strings.decode(
                        "",
                        ""
                    )
                ]

            val labelView =
                panel?.findViewById<TextView>(
                    R.id.label
                )

            // A null or empty value, or a missing label view, leaves the current label text as it
            // is.
            if (
                (titleValue != null) &&
                    titleValue.isNotEmpty() &&
                    (labelView != null)
            ) {

                labelView.text =
                    titleValue
            }

            val timer =
                data[
                    Strings.decode(
                        "",
                        ""
                    )
                ]

            // toLong throws NumberFormatException for a non-numeric value and nothing here catches
            // it; the panel's own context is used because onBind has no Context parameter.
            if (timer != null) {

                val panelView =
                    panel

                if (panelView != null) {

                    updateTime(

                        panelView.context,

                        timer.toLong(),

                        panel
                    )
                }
            }
        }

        val image =
            panel?.findViewById<ImageView>(
                R.id.image
            )

        if (
            (bitmap != null) &&
                (image != null)
        ) {

            image.setImageBitmap(
                bitmap
            )
        }

        bindText(

            this,

            R.id.title,

            data
        )
    }

    companion object {

        /**
         * Writes hour, minute and marker into the main_title of the given view; a null context or
         * a view without main_title makes it do nothing. Calendar.HOUR runs 0 to 11 and 0 is shown
         * as 12, so 00:05 gives hour 12 with the morning marker and 13:30 gives hour 1 with the
         * evening one, each passed through padTwoDigits.
         */
        fun updateTime(
            context: Context?,
            timeMillis: Long,
            view: View?
        ) {

            if (context == null) {
                return
            }

            // Calendar.getInstance uses the default time zone and locale, so the hour and AM_PM
            // fields are local to the device for timeMillis.
            val calendar =
                Calendar
                    .getInstance()
                    .apply {

                        timeInMillis =
                            timeMillis
                    }

            val timeView =
                view
                    ?.findViewById<TextView>(
                        R.id.main_title
                    )
                    ?: return

            val hour =
                TimeWidget.padTwoDigits(
                    calendar.get(
                        Calendar.HOUR
                    ).let { if (it == 0) 12 else it }
                )

            val minute =
                TimeWidget.padTwoDigits(
                    calendar.get(
                        Calendar.MINUTE
                    )
                )

            // Localized AM/PM markers, formatted from a morning and an evening hour
            val amPmNames =
                Array<String?>(
                    2
                ) {

                    null
                }

            // A second calendar, set to today at hour 6 and then hour 20, yields one morning and
            // one evening instant; slots 0 and 1 line up with Calendar.AM (0) and Calendar.PM (1),
            // which the AM_PM lookup below relies on.
            val amPmCalendar =
                Calendar
                    .getInstance()

            // The decoded pattern is formatted with the context's configured locale, not the JVM
            // default, so the markers follow the language of that context.
            val format =
                SimpleDateFormat(

                    Strings.decode(
                         "",
                         ""
                     ),

                    context.resources
                        .configuration
                        .locale
                )

            val now =
                Date()

            amPmCalendar.time =
                now

            amPmCalendar.set(
                Calendar.HOUR_OF_DAY,
                6
            )

            amPmNames[0] =
                format.format(

                    amPmCalendar
                        .time
                )

            amPmCalendar.set(
                Calendar.HOUR_OF_DAY,
                20
            )

            amPmNames[1] =
                format.format(

                    amPmCalendar
                        .time
                )

            // AM_PM is 0 before noon and 1 from noon on, so 12:00 noon reads 12 with slot 1 and
            // midnight reads 12 with slot 0.
            val label =
                amPmNames[
                    calendar.get(
                        Calendar.AM_PM
                    )
                ]

            val timeText =
                "$hour:$minute $label"

            timeView.text =
                timeText
        }
    }
}
