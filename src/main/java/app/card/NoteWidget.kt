/*
 * Renders a note card with a title, a date value, a label and a status line built from the
 * note_subtitle string. createView inflates the note layout and, unless idle, fills the label,
 * date and status. prepare and onLoad differ only in the dimension given as the first note_row
 * margin before both run layoutViews, which sets gravity, text sizes, shadows and margins and then
 * calls onBind. onBind refreshes the label and status from the data map. drawScaled scales the
 * panel by getScale, while drawUnscaled shrinks it only when it overflows 95% of the usable width
 * or 96% of the canvas height.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import app.core2.AppContextHolder
import java.util.Calendar
import language.LanguageUtil
import app.strings.Strings
class NoteWidget(
    name: String
) : TimeWidget(name) {

    override fun getLabel(
        context: Context
    ): String {

        return Strings.decode(
            "",
            ""
        )
    }

    /**
     * Index 0 is the horizontal shift used by both draw methods; index 1 is 0 and neither draw
     * method reads it.
     */
    override fun getPadding(
        context: Context
    ): IntArray {

        return intArrayOf(

            context.resources.getDimensionPixelSize(
                R.dimen.date_edge_padding
            ),

            0
        )
    }

    /**
     * Unlike the clock and date cards, editing is numeric, capped at 3 characters.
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
                3,

            inputType =
                InputType.NUMBER
        )
    }

    /**
     * prepare gives note_row spacing_large in the first margin slot; onLoad gives
     * date_edge_padding there, and the rest of the two paths is the same.
     */
    override fun prepare(
        context: Context,
        data: Map<String, String>?,
        bitmap: Bitmap?
    ) {

        applyMargins(

            this,

            context,

            R.id.note_row,

            R.dimen.spacing_large,

            0,

            0,

            0
        )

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

        applyMargins(

            this,

            context,

            R.id.note_row,

            R.dimen.date_edge_padding,

            0,

            0,

            0
        )

        layoutViews(
            context,
            data,
            bitmap
        )
    }

    /**
     * Every step looks up views inside panel; onBind runs last, after all sizes, shadows and
     * margins are applied.
     */
    fun layoutViews(

        context: Context,

        data: Map<String, String>?,

        bitmap: Bitmap?

    ) {

        panel?.findViewById<LinearLayout>(
            R.id.note_row
        )?.apply {

            gravity =
                Gravity.START
        }

        setTextSizeFromRes(

            context,

            R.id.title,

            R.dimen.note_title
        )

        setTextSizeFromRes(

            context,

            R.id.value,

            R.dimen.date_value
        )

        setTextSizeFromRes(

            context,

            R.id.status,

            R.dimen.note_sub
        )

        setTextSizeFromRes(

            context,

            R.id.label,

            R.dimen.date_value
        )

        setTextShadow(
            context,
            R.id.title
        )

        setTextShadow(
            context,
            R.id.value
        )

        setTextShadow(
            context,
            R.id.label
        )

        setTextShadow(
            context,
            R.id.status
        )

        applyMargins(

            this,

            context,

            R.id.note_header,

            R.dimen.title_margin,

            0,

            0,

            0
        )

        applyMargins(

            this,

            context,

            R.id.value,

            R.dimen.note_value_margin,

            0,

            0,

            0
        )

        applyMargins(

            this,

            context,

            R.id.label,

            R.dimen.title_margin,

            0,

            0,

            0
        )

        onBind(
            data,
            bitmap
        )
    }

    override fun createView(
        context: Context
    ): View {

        val inflater =
            LayoutInflater.from(
                context
            )

        val view =
            inflater.inflate(
                R.layout.note_widget,
                null
            )

        val value =
            view.findViewById<TextView>(
                R.id.value
            )

        if (!isIdle()) {

            // Same label call as ClockWidget.createView, made on the freshly inflated label view.
            updateGpsLabels(

                context,

                view.findViewById<TextView>(
                    R.id.label
                ),

                null
            )

            val calendar =
                getCalendar()

            // Calendar months start at 0, so MONTH 0 for January becomes 1 before padTwoDigits.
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

            // The year is written as the raw integer, while month and day go through padTwoDigits.
            val year =
                calendar.get(
                    Calendar.YEAR
                )

            value.text =
                "$month/$day/$year"

            // The status starts as note_subtitle formatted with a decoded default argument; onBind
            // later formats it again from the data map.
            view.findViewById<TextView>(
                R.id.status
            ).text =
                context.getString(

                    R.string.note_subtitle,

                    Strings.decode(
                         "",
                         ""
                     )
                )
        }

        return view
    }

    /**
     * A null or empty map leaves every view as it is, and the bitmap is never read. Otherwise
     * bindTitle fills the label, and the status becomes note_subtitle formatted with the value
     * under the decoded key, or with a decoded default when that key is absent.
     */
    override fun onBind(
        data: Map<String, String>?,
        bitmap: Bitmap?
    ) {

        if (isIdle()) {
            return
        }

        if (data == null) {
            return
        }

        if (data.isEmpty()) {
            return
        }

        bindTitle(

            R.id.label,

            data
        )

        val status =
            panel?.findViewById<TextView>(
                R.id.status
            )

        // The string comes from the context that LanguageUtil.applyLocale returns for the
        // application context, so its language follows that call rather than the panel's context.
        val locale =
            LanguageUtil.applyLocale(

                AppContextHolder.appContext
            )

        val titleValue =
            data[
                Strings.decode(
                    "",
                    ""
                )
            ]
                ?: Strings.decode(
                      "",
                      ""
                  )

        val statusText =
            locale.getString(

                R.string.note_subtitle,

                titleValue
            )

        // With no status view the formatted text is dropped.
        if (status != null) {

            status.text =
                statusText
        }
    }

    /**
     * Measuring with both specs UNSPECIFIED lets the panel take its natural size. The panel's
     * pivot and scale properties and the canvas are then all set to the getScale factor around the
     * origin before the shift right by padding[0]. Because translate follows scale, the shift is
     * in scaled units: factor 2 and padding 24 move the content 48 px.
     */
    override fun drawScaled(

        context: Context,

        scale: Float,

        canvas: Canvas,

        scaleW: Int,

        scaleH: Int

    ) {

        val padding =
            getPadding(
                context
            )

        val widthSpec =
            MeasureSpec.makeMeasureSpec(

                0,

                MeasureSpec.UNSPECIFIED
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

        val factor =
            getScale(

                context,

                scale,

                canvas,

                scaleW,

                scaleH
            )

        panel!!.pivotX =
            0f

        panel!!.pivotY =
            0f

        panel!!.scaleX =
            factor

        panel!!.scaleY =
            factor

        canvas.scale(

            factor,

            factor,

            0f,

            0f
        )

        canvas.translate(
            padding[0]
                .toFloat(),

            0f
        )

        panel!!.draw(
            canvas
        )
    }

    /**
     * Measures the panel at natural size, then fits it into 95% of the canvas width less
     * padding[0] and 96% of the canvas height. Example: a 1000 by 800 canvas with padding 40 gives
     * maxWidth 0.95 * 960 = 912 and maxHeight 768; a 1200 by 600 panel gets widthFactor 0.76 and
     * heightFactor 1.0.
     */
    override fun drawUnscaled(

        context: Context,

        scale: Float,

        canvas: Canvas

    ) {

        val padding =
            getPadding(
                context
            )

        val widthSpec =
            MeasureSpec.makeMeasureSpec(

                0,

                MeasureSpec.UNSPECIFIED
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

        val maxWidth =
            0.95f *
                 (
                      canvas.width -
                          padding[0]
                  )
                          .toFloat()

        val maxHeight =
            canvas.height *
                 0.96f

        var scaleFactor =
            1.0f

        // Shrink the panel to fit the canvas, keeping its aspect ratio
        if (
            (panel!!.measuredWidth >
                 maxWidth) ||
                (panel!!.measuredHeight >
                     maxHeight)
        ) {

            val widthFactor =
                if (
                    panel!!.measuredWidth >
                        maxWidth
                ) {

                    maxWidth /
                        panel!!.measuredWidth
                        .toFloat()
                } else {

                    1.0f
                }

            val heightFactor =
                if (
                    panel!!.measuredHeight >
                        maxHeight
                ) {

                    maxHeight /
                        panel!!.measuredHeight
                        .toFloat()
                } else {

                    1.0f
                }

            // The smaller factor wins so both dimensions fit; in the example above scaleFactor
            // becomes 0.76.
            if (
                widthFactor >
                    heightFactor
            ) {

                scaleFactor =
                    heightFactor
            } else {

                scaleFactor =
                    widthFactor
            }

            panel!!.pivotX =
                0f

            panel!!.pivotY =
                0f

            panel!!.scaleX =
                scaleFactor

            panel!!.scaleY =
                scaleFactor
        }

        // With no overflow scaleFactor stays 1.0 and the panel is drawn at natural size, shifted
        // right by padding[0].
        canvas.scale(

            scaleFactor,

            scaleFactor,

            0f,

            0f
        )

        canvas.translate(
            padding[0]
                .toFloat(),

            0f
        )

        panel!!.draw(
            canvas
        )
    }
}
