/*
 * Provider for the small widget. It logs when first enabled and, on each update, reuses
 * BigQuickShotWidgetProvider's shared updater with the small layout, the small button id and its
 * own decoded source tag. SmallWidgetUpdater.requestUpdate sends this provider an explicit
 * broadcast holding the ids of all its placed instances.
 */
package timestamp.geotag.camera.gpsmapcamera.page.widget

import app.strings.Strings
import app.core2.EventValidator
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import timestamp.geotag.camera.gpsmapcamera.R

class SmallQuickShotWidgetProvider : AppWidgetProvider() {

    companion object {
        const val defaultFlag = 0
    }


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
        // This is the same updater instance the big widget uses, so text fitting and click wiring
        // behave identically apart from layout, button id and tag.
        BigQuickShotWidgetProvider.updater.updateWidgets(
            appWidgetIds,
            context,
            appWidgetManager,
            R.layout.ui_small_widget,
            R.id.small_widget_background_btn,
            Strings.decode("", "")
        )
    }

    object SmallWidgetUpdater {
        /**
         * Ids are looked up for this provider class only, so big-widget instances are not included
         * in this broadcast.
         */
        fun requestUpdate(context: Context) {
            val intent = Intent(context, SmallQuickShotWidgetProvider::class.java)
            intent.action = Strings.decode("", "")
            val ids: IntArray = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(
                    ComponentName(
                        context,
                        SmallQuickShotWidgetProvider::class.java
                    )
                )
            intent.putExtra(Strings.decode("", ""), ids)
            context.sendBroadcast(intent)
        }
    }

}
