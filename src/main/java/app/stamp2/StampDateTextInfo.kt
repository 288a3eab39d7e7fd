/*
 * Supplies the camera-canvas stamp with its date text and map snapshot and anchors it to the
 * bottom, reading shared values from AppState and StampSettings. The locale comes from the app's
 * current language setting and is resolved once per instance.
 */
package app.stamp2

import android.content.Context
import android.graphics.Bitmap
import app.settings.AppState
import app.settings.StampSettings
import app.settings2.DateFormats
import app.stamp.StampInfoBase
import app.model.AnchorSide
import language.LanguageUtil
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StampDateTextInfo(context: Context) : StampInfoBase(context) {

    private val locale: Locale by lazy {
        return@lazy LanguageUtil.getCurrentLanguage(context).locale
    }

    override fun getMapSnapshotBitmap(): Bitmap? {
            return AppState.getInstance(context).thumbnail
        }

    override fun getDateFormat(): String {
            val ctx: Context = context
            val locale1 = this@StampDateTextInfo.locale
            // Falls back to the current time when no timestamp has been stored.
            val mTime = if (AppState.getInstance(ctx).timestamp == 0L) Calendar.getInstance().timeInMillis else AppState.getInstance(ctx).timestamp
            // The format type is read from StampSettings on every call, so a changed setting shows
            // up on the next call, while the locale stays fixed after its first read.
            return DateFormats.DateFormatter().format2(
                Date(mTime),
                StampSettings.getInstance(ctx).dateFormatType,
                ctx, locale1
            )
        }

    override fun getOrientationType(): AnchorSide {
            return AnchorSide.BOTTOM
        }

    override fun isCameraCanvas(): Boolean {
            return true
        }
}
