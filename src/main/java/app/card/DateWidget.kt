/*
 * Renders a date card with a title and the current date as month/day/year, and draws it onto a
 * canvas with its bottom edge raised off the canvas bottom. createView inflates the date layout
 * and fills both texts unless idle; prepare and onLoad both run layoutViews, which sets shadows
 * and panel height, binds data, then sets text sizes. drawScaled resizes the panel height and
 * texts by the ratio of canvas width to a reference width before measuring, while drawUnscaled
 * keeps resource sizes and scales only the bottom gap. Both measure the panel at the full canvas
 * width, lay it out at the origin and translate the canvas before drawing.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import app.core2.AppContextHolder
import java.util.Calendar
import language.LanguageUtil
import app.strings.Strings
class DateWidget(
    name: String
) : TimeWidget(name) {

    override fun getLabel(
        context: Context
    ): String {

        return context.getString(
            R.string.title_date
        )
    }

    /**
     * Index 0 is the horizontal offset, always 0 here, and index 1 is the gap above the canvas
     * bottom, as both draw methods read them.
     */
    override fun getPadding(
        context: Context
    ): IntArray {

        return intArrayOf(
            0,
            context.resources.getDimensionPixelSize(
                R.dimen.bottom_padding
            )
        )
    }

    /**
     * Template editing under the decoded key, capped at 16 characters, with the default TEXT
     * input.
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
                16
        )
    }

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
     * onBind runs between the height step and the text-size steps, so the two sizes are applied
     * after binding.
     */
    fun layoutViews(

        context: Context,

        data: Map<String, String>?,

        bitmap: Bitmap?

    ) {

        setTextShadow(
            context,
            R.id.title
        )

        setTextShadow(
            context,
            R.id.value
        )

        setHeight(
            context,
            R.id.panel,
            R.dimen.date_height
        )

        onBind(
            data,
            bitmap
        )

        setTextSizeFromRes(
            context,
            R.id.title,
            R.dimen.date_title
        )

        setTextSizeFromRes(
            context,
            R.id.value,
            R.dimen.date_value
        )
    }

    override fun createView(
        context: Context
    ): View {

        val inflater =
            LayoutInflater.from(context)

        val view =
            inflater.inflate(
                R.layout.date_widget,
                null
            )

        val value =
            view.findViewById<TextView>(
                R.id.value
            )

        val title =
            view.findViewById<TextView>(
                R.id.title
            )

        if (!isIdle()) {

            // Calendar months start at 0, hence the +1: MONTH 0 for January becomes 1 before
            // padTwoDigits.
            val calendar =
                getCalendar()

            val month =
                padTwoDigits(
                    calendar.get(
                        Calendar.MONTH
                    ) + 1
                )

            val day =
                padTwoDigits(
                    calendar.get(
                        Calendar.DAY_OF_MONTH
                    )
                )

            val year =
                padTwoDigits(
                    calendar.get(
                        Calendar.YEAR
                    )
                )

            value.text =
                "$month/$day/$year"

            title.text =
                context.getString(
                    R.string.title_date
                )
        }

        // The right-to-left check uses the application context from AppContextHolder, not the
        // context passed in; under it the icon is turned 180 degrees.
        if (
            LanguageUtil.isRtlLanguage(
                AppContextHolder.appContext
            )
        ) {

            view.findViewById<ImageView>(
                R.id.icon
            ).rotation =
                180f
        }

        return view
    }

    /**
     * Only binds the title; the bitmap is never used and a null or empty map is passed on to
     * bindText as is.
     */
    override fun onBind(

        data: Map<String, String>?,

        bitmap: Bitmap?

    ) {

        if (isIdle()) {
            return
        }

        bindText(
            this,
            R.id.title,
            data
        )
    }

    /**
     * factor is canvas width over scaleW: a 2160 px wide canvas with scaleW 1080 gives 2.0, which
     * doubles the panel height and both text sizes from their dimension values. The panel is then
     * measured at exactly the canvas width with free height and placed so its bottom sits
     * padding[1] times factor above the canvas bottom.
     */
    override fun drawScaled(

        context: Context,

        scale: Float,

        canvas: Canvas,

        scaleW: Int,

        scaleH: Int

    ) {

        val padding =
            getPadding(context)

        val factor =
            canvas.width.toFloat() /
                 scaleW

        val panelView =
            panel?.findViewById<View>(
                R.id.panel
            )

        val layoutParams =
            panelView
                ?.layoutParams

        // If the panel child has no layout params its height is left unchanged; a new height takes
        // effect at the measure call below.
        if (layoutParams != null) {

            layoutParams.height =
                (
                     context
                        .resources
                        .getDimensionPixelSize(
                             R.dimen
                                 .date_height
                        ) * factor
                ).toInt()
        }

        val titleView =
            panel?.findViewById<TextView>(
                R.id.title
            )

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size times factor is used
        // as raw pixels.
        titleView?.setTextSize(

            0,

            factor *
                context.resources
                    .getDimensionPixelSize(
                        R.dimen.date_title
                )
        )

        val valueView =
            panel?.findViewById<TextView>(
                R.id.value
            )

        valueView?.setTextSize(

            0,

            factor *
                context.resources
                    .getDimensionPixelSize(
                        R.dimen.date_value
                    )
        )

        val widthSpec =
            MeasureSpec.makeMeasureSpec(

                canvas.width,

                MeasureSpec.EXACTLY
            )

        val heightSpec =
            MeasureSpec.makeMeasureSpec(

                0,

                MeasureSpec.UNSPECIFIED
            )

        // panel!! throws if no view has been assigned yet; measure and layout must come before
        // draw, since a view that was never attached has no size otherwise.
        panel!!.measure(

            widthSpec,

            heightSpec
        )

        panel!!.layout(

            0,

            0,

            panel!!.measuredWidth,

            panel!!.measuredHeight
        )

        val x =
            padding[0]
                .toFloat()

        // Example: canvas height 1920, measured height 200, padding[1] 40 and factor 2 give y =
        // 1920 - 200 - 80 = 1640.
        val y =
            (
                 (
                      canvas.height -
                          panel!!.measuredHeight
                  ) -
                      (
                           padding[1] *
                               factor
                       )
            )

        canvas.translate(
            x,
            y
        )

        panel!!.draw(
            canvas
        )
    }

    /**
     * Same placement as drawScaled, but views keep their resource sizes and the bottom gap is
     * padding[1] times scale. Example: canvas height 1600, measured height 150, padding[1] 30 and
     * scale 1.5 give y = 1600 - 150 - 45 = 1405.
     */
    override fun drawUnscaled(

        context: Context,

        scale: Float,

        canvas: Canvas

    ) {

        val padding =
            getPadding(context)

        val widthSpec =
            MeasureSpec.makeMeasureSpec(

                canvas.width,

                MeasureSpec.EXACTLY
            )

        val heightSpec =
            MeasureSpec.makeMeasureSpec(

                0,

                MeasureSpec.UNSPECIFIED
            )

        panel!!.measure(

            widthSpec,

            heightSpec
        )

        panel!!.layout(

            0,

            0,

            panel!!.measuredWidth,

            panel!!.measuredHeight
        )

        val x =
            padding[0]
                .toFloat()

        val y =
            (
                 canvas.height -
                     panel!!.measuredHeight
             ) -
                 (
                      scale *
                          padding[1]
                  )

        canvas.translate(
            x,
            y
        )

        panel!!.draw(
            canvas
        )
    }
}
