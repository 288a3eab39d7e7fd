/*
 * Home-screen widget provider whose tap opens QuickShotActivity, plus a nested updater that both
 * widget sizes share. On each update, WidgetUpdater.updateWidgets builds one RemoteViews per
 * widget id. Each carries a localized label and a click PendingIntent whose extra holds the source
 * tag. Below Android O it also fits the label's pixel size to the widget width read from the
 * widget options. fitTextSize shrinks a size from a default dimension until the text fits, and
 * requestUpdate broadcasts to this provider with all of its current ids so a refresh can be
 * triggered from elsewhere in the app.
 */
package timestamp.geotag.camera.gpsmapcamera.page.widget

import app.strings.Strings
import app.core2.EventValidator
import language.LanguageUtil
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews
import timestamp.geotag.camera.gpsmapcamera.R

class BigQuickShotWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Source tag that this provider passes to updateWidgets as `from`; it ends up in the
         * launch intent's extra and in QuickShotActivity's click event name.
         */
        val sourceTag = Strings.decode("", "")
        /**
         * The updater sits in the companion so SmallQuickShotWidgetProvider can reuse the same
         * instance; it has no fields, so sharing it adds no ordering concerns.
         */
        val updater = WidgetUpdater()

    }

    /**
     * The platform calls this when the first instance of this widget is placed, so the event is
     * logged per enablement rather than on every update.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context != null) {
            EventValidator.logEvent(context, "widget_process", Strings.decode("", ""))
        }
    }


    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updater.updateWidgets(appWidgetIds, context, appWidgetManager, R.layout.ui_big_widget, R.id.widget_background_btn, sourceTag)

    }

    class WidgetUpdater {

        /**
         * Returns a pixel text size. It starts at default_text_size and steps down 1 px until
         * measureText fits maxW. It then keeps stepping until twice the text's bound height is at
         * most maxH, and finally raises the result to minSize if it fell below. Any exception
         * yields minSize. Example: if the loops stop at 9 px and minSize is 12 px, 12 is returned.
         */
        fun fitTextSize(ctx: Context, text: String, maxW: Int, maxH: Float, minSize: Float): Float {
            try {
                val paint = Paint()
                var size = ctx.resources.getDimension(R.dimen.default_text_size)
                var w = size
                paint.textSize = w
                w = paint.measureText(text)

                // 按宽度缩减
                while (w > maxW && size > 0) {
                    size -= 1
                    paint.textSize = size
                    w = paint.measureText(text)
                }

                // 按高度缩减（确保两倍高度不超过 maxH）
                val bounds = Rect()
                paint.getTextBounds(text, 0, text.length, bounds)
                var h = bounds.height()
                // The height loop continues from the width-fitted size, so it can only shrink the
                // size further.
                while (h * 2 > maxH && size > 0) {
                    size -= 1
                    paint.textSize = size
                    paint.getTextBounds(text, 0, text.length, bounds)
                    h = bounds.height()
                }

                return if (size < minSize) minSize else size
            } catch (e: Exception) {
            }
            return minSize
        }
        /**
         * Rebuilds every id in appWidgetIds with layoutId and binds the click to viewId. A null id
         * array does nothing. An exception ends the whole loop, so ids after the failing one are
         * not pushed in that call.
         */
        fun updateWidgets(
            appWidgetIds: IntArray?,
            context: Context?,
            appWidgetManager: AppWidgetManager?,
            layoutId: Int,
            viewId: Int,
            from: String
        ) {
            try {
                appWidgetIds?.forEach { appWidgetId ->
                    val intent = Intent(context, QuickShotActivity::class.java)
                    intent.putExtra(Strings.decode("", ""), from)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
                    // FLAG_UPDATE_CURRENT refreshes the extra on an existing matching
                    // PendingIntent.
                    val pendingFlags =
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

                    // Different request codes (110 vs 111) keep the two sources' PendingIntents
                    // apart. Intents that differ only in extras would otherwise match, and
                    // FLAG_UPDATE_CURRENT would overwrite one source's extra with the other's.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        if (from.equals(Strings.decode("", ""))) 110 else 111,
                        intent,
                        pendingFlags
                    )

                    // With a null context only the bare layout is pushed: no label, size or click
                    // handler is set on it.
                    val views = RemoteViews(context?.packageName, layoutId)
                    if (context != null) {
                        // The label is read through the context returned by
                        // LanguageUtil.applyLocale, and the same string is fed to fitTextSize
                        // below, so what is measured is what is shown.
                        val txt = LanguageUtil.applyLocale(context).resources.getString(R.string.widget)
                        views.setTextViewText(R.id.buttonText, txt)

                        // The widget width comes from the host's options bundle for this id, under
                        // a decoded key; the value feeds the width budget in both sizing branches.
                        val options = appWidgetManager!!.getAppWidgetOptions(appWidgetId)
                        val minWidthDp =
                            options.getInt(Strings.decode("", ""))

                        // Text is fitted only below Android O; on newer versions the layout's own
                        // text size is left in place.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // This branch doubles the width budget passed to fitTextSize and caps
                            // height with text_area_height.
                            if (from.equals(Strings.decode("", ""))) {
                                val paddingPx = context.resources.getDimensionPixelSize(R.dimen.width_default)
                                val textAreaWidth = minWidthDp - paddingPx
                                val textAreaHeight =
                                    context.resources.getDimension(R.dimen.text_area_height)

                                val minTextSize =
                                    context.resources.getDimension(R.dimen.min_text_size)

                                val contentWidg =
                                    fitTextSize(
                                        context,
                                        txt,
                                        textAreaWidth * 2,
                                        textAreaHeight,
                                        minTextSize
                                    )
                                views.setTextViewTextSize(
                                    R.id.buttonText,
                                    TypedValue.COMPLEX_UNIT_PX,   // 如果前面是 sp 的文字大小，这里要用 px
                                    contentWidg
                                )
                            } else {
                                val paddingPx = context.resources.getDimensionPixelSize(R.dimen.start_padding)
                                // The width budget is scaled by 7/6 with integer division: 120
                                // minus 12 gives 108, times 7 is 756, and divided by 6 is 126.
                                val textAreaWidth = ((minWidthDp - paddingPx) * 7) /6
                                val textAreaHeight =
                                    context.resources.getDimension(R.dimen.width_default)
                                val minTextSize =
                                    context.resources.getDimension(R.dimen.widget_text_size)
                                val contentWidg =
                                    fitTextSize(
                                        context,
                                        txt,
                                        textAreaWidth,
                                        textAreaHeight,
                                        minTextSize
                                    )
                                views.setTextViewTextSize(
                                    R.id.buttonText,
                                    TypedValue.COMPLEX_UNIT_PX,   // 如果前面是 sp 的文字大小，这里要用 px
                                    contentWidg
                                )
                            }
                        }
                        // The click is bound to viewId, so every layout passed in must contain
                        // that id.
                        views.setOnClickPendingIntent(viewId, pendingIntent)
                    }

                    appWidgetManager?.updateAppWidget(appWidgetId, views)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun requestUpdate(context: Context) {
            val intent = Intent(context, BigQuickShotWidgetProvider::class.java)
            intent.action = Strings.decode("", "")
            val ids: IntArray = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(
                    ComponentName(
                        context,
                        BigQuickShotWidgetProvider::class.java
                    )
                )
            intent.putExtra(Strings.decode("", ""), ids)
            context.sendBroadcast(intent)
        }
    }

}
