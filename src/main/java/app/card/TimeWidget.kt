/*
 * Base class for a card that builds its own view tree and either attaches it live to a
 * LinearLayout through attach or renders it once onto a Canvas through load. A subclass supplies
 * createView and prepare, and may override onLoad, onPrepare, getPadding and the fit methods. The
 * mode field selects the path. attach sets it to 0. load stores its argument there: 1 runs onLoad,
 * 2 and 3 run prepare, and only 3 sizes the view from text-view measurements before drawing.
 * rootView is the shared state that the sizing and binding helpers look up child views in, so they
 * do nothing until createView has set it.
 */
package app.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import app.address.GpsState
import app.address.PermissionHelper
import language.LanguageUtil
import app.strings.Strings
import java.util.Calendar
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import timestamp.geotag.camera.gpsmapcamera.R

abstract class TimeWidget(val name: String) {
    /**
     * Read by getScale and isIdle: 3 selects width fitting, 0 means attached or not yet loaded.
     */
    var mode = 0
    /**
     * Parsed by load from the map entry under timestampKey. It is null when that entry is absent
     * or not a number, and then getCalendar and getTimeMillis fall back to the current time.
     */
    var timestamp: Long? = null
    /**
     * load replaces this on every call, while attach creates it only when it is still null. The
     * draw and fit methods dereference it with !!, so they throw if it is unset.
     */
    var rootView: View? = null

    open fun createSettings() = EditTemplateConfig()

    /**
     * Computed on first read rather than in the constructor, so an override of createSettings runs
     * once per instance, at that moment.
     */
    val settings: EditTemplateConfig by lazy { createSettings() }

    companion object {
        /**
         * load parses the timestamp from the map entry under this key, and bindTitle reads its
         * text under textKey.
         */
        val timestampKey = Strings.decode("", "")
        val textKey = Strings.decode("", "")

        init {
            // Results are not used.
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
        }

        /**
         * Copies the map value under the widget's settings.editKey into the TextView. A null or
         * empty map, a missing or empty value, or a missing view leaves the current text
         * untouched.
         */
        fun bindText(widget: TimeWidget, @IdRes viewId: Int, map: Map<String, String>?) {
            if (map != null && map.isNotEmpty()) {
                val text = map[widget.settings.editKey]
                if (text.isNullOrEmpty()) return
                val tv = widget.rootView?.findViewById<TextView>(viewId)
                if (tv != null) {
                    tv.text = "" + text
                }
            }
        }

        /**
         * Every side defaults to -1 and only positive resource ids are applied, so a caller names
         * just the sides it wants to change. Nothing happens when the view is missing or its
         * layout params are not MarginLayoutParams.
         */
        fun applyMargins(
            widget: TimeWidget,
            ctx: Context,
            @IdRes viewId: Int,
            @DimenRes top: Int = -1,
            @DimenRes start: Int = -1,
            @DimenRes bottom: Int = -1,
            @DimenRes end: Int = -1,
        ) {
            var view: ViewGroup.MarginLayoutParams? =
                widget.rootView?.findViewById<View>(viewId)?.layoutParams as? ViewGroup.MarginLayoutParams
            if (top > 0 && view != null) view.topMargin = ctx.resources.getDimensionPixelSize(top)
            if (start > 0 && view != null) view.marginStart = ctx.resources.getDimensionPixelSize(start)
            if (bottom > 0 && view != null) view.bottomMargin = ctx.resources.getDimensionPixelSize(bottom)
            if (end > 0 && view != null) view.marginEnd = ctx.resources.getDimensionPixelSize(end)
        }

        /**
         * Adds one minute, then zeroes seconds and millis. At 10:15:42.300 the target is
         * 10:16:00.000, giving 17700 ms. Exactly at 10:15:00.000 it returns the full 60000.
         */
        fun millisUntilNextMinute(): Long {
            val now = Calendar.getInstance()
            val currentMillis = now.timeInMillis


            now.add(Calendar.MINUTE, 1)
            now.set(Calendar.SECOND, 0)
            now.set(Calendar.MILLISECOND, 0)

            val nextMinuteMillis = now.timeInMillis
            return nextMinuteMillis - currentMillis
        }

        /**
         * Values below 10 get one leading zero, so 7 gives "07" and 12 gives "12".
         */
        fun padTwoDigits(value: Int): String {
            return if (value < 10) {
                "0$value"
            } else {
                "$value"
            }
        }

        /**
         * Both labels get the same message: "locating" when location permission is granted and the
         * GPS provider is enabled, otherwise "unavailable". Either TextView may be null.
         */
        fun updateGpsLabels(ctx: Context, statusText: TextView?, addressText: TextView?) {
            val hasPermission = PermissionHelper.PermissionChecker.hasLocationPermission(ctx)
            val isGpsAvailable = if (hasPermission) {
                // The LocationManager is fetched once through the application context and kept in
                // GpsState for later calls.
                if (GpsState.locationManager == null) {
                    GpsState.locationManager =
                        ctx.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                }
                GpsState.locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
            } else {
                false
            }

            statusText?.text = if (isGpsAvailable) {
                ctx.getString(R.string.gps_locating)
            } else {
                ctx.getString(R.string.gps_unavailable)
            }
            addressText?.text = if (isGpsAvailable) {
                ctx.getString(R.string.gps_locating)
            } else {
                ctx.getString(R.string.gps_unavailable)
            }
        }
    }

    open fun onBind(map: Map<String, String>?, bitmap: Bitmap?) {
    }

    /**
     * Both sizes are converted from dimension resources to whole pixels, and nothing happens if
     * the view is absent. The new params are used at the next measure, such as the one the draw
     * methods perform.
     */
    fun setViewSize(ctx: Context, @IdRes viewId: Int, @DimenRes width: Int, @DimenRes height: Int) {
        var view: ViewGroup.LayoutParams? = rootView?.findViewById<View>(viewId)?.layoutParams
        if (view != null) view.width = ctx.resources.getDimensionPixelSize(width)
        if (view != null) view.height = ctx.resources.getDimensionPixelSize(height)
    }

    fun setWidth(ctx: Context, @IdRes viewId: Int, @DimenRes width: Int) {
        var view: ViewGroup.LayoutParams? = rootView?.findViewById<View>(viewId)?.layoutParams
        if (view != null) view.width = ctx.resources.getDimensionPixelSize(width)
    }

    /**
     * Enables uniform auto-sizing of the name text between widget_text_min_size and the given
     * maximum, in 1 px steps. The framework call is used on API 27 and above. Below that, only a
     * TextView implementing AutoSizeableTextView receives the range.
     */
    fun setAutoSizeText(ctx: Context, @DimenRes maxTextSize: Int) {
        var name: TextView? = rootView?.findViewById(R.id.widget_name_text)
        if (name != null) {
            val minSize: Int = ctx.resources.getDimensionPixelSize(R.dimen.widget_text_min_size)
            val maxSize: Int = ctx.resources.getDimensionPixelSize(maxTextSize)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(name, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                name.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX)
            } else if (name is AutoSizeableTextView) {
                name.setAutoSizeTextTypeUniformWithConfiguration(
                    minSize,
                    maxSize,
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
            }
        }
    }

    fun setTextSizeFromRes(ctx: Context, @IdRes viewId: Int, @DimenRes size: Int) {
        var view: TextView? = rootView?.findViewById<TextView>(viewId)
        if (view != null) {
            // The size is already in pixels, so the TextView does not apply density scaling again.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimensionPixelSize(size).toFloat())
        }
    }

    fun setHeight(ctx: Context, @IdRes viewId: Int, @DimenRes height: Int) {
        var view: ViewGroup.LayoutParams? = rootView?.findViewById<View>(viewId)?.layoutParams
        if (view != null) view.height = ctx.resources.getDimensionPixelSize(height)
    }

    /**
     * Pulls widget_top_view up by 15 dp through a negative top margin; at density 3.0 that is -45
     * px.
     */
    fun setTopMargin(ctx: Context) {
        var view: ViewGroup.MarginLayoutParams? = (rootView?.findViewById<View>(R.id.widget_top_view)?.layoutParams) as? ViewGroup.MarginLayoutParams
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            -15f,
            ctx.resources.displayMetrics
        ).toInt()
        if (view != null) view.topMargin = px
    }

    fun setTextShadow(context: Context, @IdRes viewId: Int) {
        var view: TextView? = rootView?.findViewById<TextView>(viewId)
        if (view != null) {
            // 2 px blur radius, no horizontal offset, and a vertical offset equal to stroke_thin
            // in pixels.
            view.setShadowLayer(
                2f,
                0f,
                context.resources.getDimensionPixelSize(R.dimen.stroke_thin).toFloat(),
                context.getColor(R.color.text_shadow_color)
            )
        }
    }

    /**
     * Measures the view at its natural size and gets a uniform factor s from getScale. It then
     * scales the canvas about (0, H - padding[1] * scale) and translates, so the view's bottom
     * lands on that line and its left edge at s * padding[0].
     */
    open fun drawScaled(context: Context, scale: Float, canvas: Canvas, textViewWidth: Int, textViewHeight: Int) {
        val padding = getPadding(context)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val view = rootView!!
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val scaleX = getScale(context, scale, canvas, textViewWidth, textViewHeight)
        view.pivotX = 0f
        view.pivotY = view.measuredHeight.toFloat()
        view.scaleX = scaleX
        view.scaleY = scaleX
        val canvasHeight = canvas.height.toFloat()
        val viewHeight = view.measuredHeight.toFloat()
        val verticalOffset = padding[1].toFloat() * scale
        val yPosition = canvasHeight - viewHeight - verticalOffset
        // Example: canvas height H = 1000, padding (20, 40), scale 2, s = 0.5, view height 300.
        // The pivot y is 920, so the view spans y 770 to 920, with its left edge at x 10.
        canvas.scale(scaleX, scaleX, 0f, canvas.height.toFloat() - padding[1].toFloat() * scale)
        canvas.translate(padding[0].toFloat(), yPosition)
        view.draw(canvas)
    }

    /**
     * load calls this only when mode is not 3. getScale therefore takes the fitScale path, and the
     * zero text-view sizes are never used.
     */
    open fun drawUnscaled(context: Context, scale: Float, canvas: Canvas) {
        val padding = getPadding(context)


        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val view = rootView!!
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val scaleX = getScale(context, scale, canvas, 0, 0)
        view.pivotX = 0f
        view.pivotY = view.measuredHeight.toFloat()
        view.scaleX = scaleX
        view.scaleY = scaleX

        val canvasHeight = canvas.height.toFloat()
        val viewHeight = view.measuredHeight.toFloat()
        val verticalOffset = padding[1].toFloat() * scale
        val yPosition = canvasHeight - viewHeight - verticalOffset
        canvas.scale(scaleX, scaleX, 0f, canvas.height.toFloat() - padding[1].toFloat() * scale)
        canvas.translate(padding[0].toFloat(), yPosition)
        view.draw(canvas)
    }

    /**
     * load calls this on every render, and attach calls it only when rootView is null.
     */
    abstract fun createView(context: Context): View

    abstract fun prepare(
        context: Context,
        map: Map<String, String>?,
        bitmap: Bitmap?,
    )

    /**
     * Renders once onto the canvas. It records the mode and timestamp, builds a fresh rootView,
     * mirrors it for right-to-left languages, lets the subclass fill it, then draws. Any exception
     * is printed and swallowed.
     */
    fun load(
        context: Context,
        mode: Int,
        scale: Float,
        map: Map<String, String>?,
        bitmap: Bitmap?,
        canvas: Canvas,
        textViewWidth: Int,
        textViewHeight: Int,
    ) {
        try {
            this.mode = mode
            timestamp = map?.get(timestampKey)?.toLongOrNull()
            rootView = createView(context)
            if (LanguageUtil.isRtlLanguage(context)) {
                rootView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            // Mode 1 fills the view through onLoad, and modes 2 and 3 through prepare. Any other
            // mode draws the view exactly as createView built it.
            if (mode == 1) {
                onLoad(context, map, bitmap)
            } else if (mode == 2 || mode == 3) {
                prepare(context, map, bitmap)
            }
            if (this.mode == 3) {
                drawScaled(context, scale, canvas, textViewWidth, textViewHeight)
            } else {
                drawUnscaled(context, scale, canvas)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun getText(context: Context): String {
        return ""
    }

    fun getScale(
        context: Context,
        scale: Float,
        canvas: Canvas,
        textViewWidth: Int,
        textViewHeight: Int,
    ): Float {
        // Mode 3 matches the width share of the preview. Every other mode only shrinks the view to
        // fit the canvas.
        return if (mode == 3) {
            fitWidthScale(context, scale, canvas, textViewWidth, textViewHeight)
        } else {
            fitScale(context, canvas.width, canvas.height, scale)
        }
    }

    /**
     * Gives the view the same share of width on the canvas as it has in the preview text view
     * after fitScale. Example with zero padding: a 600x100 view in a 500x300 text view fits at
     * 475/600, filling 0.95 of it. On a 2000x1500 canvas that share is 1900 px, a scale of about
     * 3.17. The resulting height of 317 px is under 1500, so that scale stands. Otherwise the
     * height limit, canvas height minus padding[1] * scale, sets the scale.
     */
    open fun fitWidthScale(
        context: Context,
        scale: Float,
        canvas: Canvas,
        textViewWidth: Int,
        textViewHeight: Int,
    ): Float {
        val baseWidth = fitScale(context, textViewWidth, textViewHeight, scale)
        val actualWidth = rootView!!.measuredWidth
        val textViewCanvasWidth = actualWidth * baseWidth / textViewWidth.toFloat()
        val padding = getPadding(context)
        val availableWidth = (canvas.width - padding[0]).toFloat()
        val scaledWidth = textViewCanvasWidth * availableWidth
        val widthScale = scaledWidth / actualWidth.toFloat()
        val maxHeight = (canvas.height).toFloat() - padding[1].toFloat() * scale
        return if (rootView!!.measuredHeight.toFloat() * widthScale > maxHeight) {
            maxHeight / rootView!!.measuredHeight.toFloat()
        } else {
            widthScale
        }
    }

    /**
     * Returns 1 when the view fits within 95% of the width and 96% of the height left after
     * padding, so a small view is never enlarged. Otherwise it returns the smaller of the per-axis
     * ratios. Example: width 1000, height 500, zero padding, and a 1200x300 view give limits of
     * 950 x 480. Only the width overflows, so the result is 950/1200, about 0.79.
     */
    open fun fitScale(context: Context, width: Int, height: Int, scale: Float): Float {
        val padding = getPadding(context)
        val maxWidth = (width - padding[0]).toFloat() * 0.95f
        val maxHeight = ((height.toFloat()) - padding[1].toFloat() * scale) * 0.96f
        var widthScale = 1f
        var heightScale = 1f
        val actualWidth = rootView!!.measuredWidth
        val actualHeight = rootView!!.measuredHeight
        if (!(actualWidth.toFloat() > maxWidth || actualHeight.toFloat() > maxHeight)) {
            return 1f
        }
        if (actualWidth.toFloat() > maxWidth) {
            widthScale = maxWidth / actualWidth.toFloat()
        }
        if (actualHeight.toFloat() > maxHeight) {
            heightScale = maxHeight / actualHeight.toFloat()
        }
        // The smaller ratio keeps both axes inside their limits with one uniform scale.
        return if (widthScale > heightScale) {
            heightScale
        } else {
            widthScale
        }
    }

    /**
     * Index 0 is a left offset in pixels that is also subtracted from the available width. Index 1
     * is a bottom gap that callers multiply by scale.
     */
    open fun getPadding(context: Context): IntArray {
        return intArrayOf(0, 0)
    }

    open fun isInteractive(): Boolean {
        // Only DigitalClockCard instances report true, unless a subclass overrides this.
        return this is DigitalClockCard
    }

    open fun onLoad(context: Context, map: Map<String, String>?, bitmap: Bitmap?) {
    }

    /**
     * True after attach, which resets mode to 0, and before any load.
     */
    fun isIdle(): Boolean = mode == 0

    val panel: View?
        get() = rootView

    open fun getLabel(context: Context): String = ""

    fun getCalendar(): Calendar {
        return Calendar.getInstance().also { calendar ->
            timestamp?.let(calendar::setTimeInMillis)
        }
    }

    fun getTimeMillis(): Long {

        if (timestamp != null) {
            return timestamp!!
        }
        return System.currentTimeMillis()
    }

    open fun getDelay(): Long {
        return 0
    }

    /**
     * Shows the live view in the layout. The first call builds rootView and hands it to onPrepare,
     * and later calls reuse the same view object. Each call empties the layout, detaches the view
     * from any previous parent, and adds it with createLayoutParams.
     */
    fun attach(context: Context, layout: LinearLayout) {
        mode = 0

        try {
            if (rootView == null) {
                rootView = createView(context)
                if (LanguageUtil.isRtlLanguage(context)) {
                    rootView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
                }
                onPrepare(context, layout)
            }
            var lParams = createLayoutParams()
            try {
                layout.removeAllViews()
                // A view can have only one parent, and addView throws if it still has one.
                // Clearing the old parent detaches it, along with any siblings there.
                var viewGroup = rootView!!.parent as ViewGroup?
                if (viewGroup != null) {
                    viewGroup.removeAllViews()
                }
                layout.addView(rootView, lParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onPrepare(context: Context, linearLayout: LinearLayout) {
    }

    /**
     * Full width and content height by default.
     */
    open fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Copies the map value under textKey into the TextView. A null or empty map, a missing view,
     * or a null or empty value leaves the text unchanged.
     */
    fun bindTitle(@IdRes viewId: Int, map: Map<String, String>?) {
        if (map == null || map.isEmpty()) return
        val tv = rootView?.findViewById<TextView>(viewId)
        if (tv != null) {
            val title = map[textKey]
            if (title.isNullOrEmpty()) return
            tv.text = title
        }
    }
}
