package app.stamp2

import android.content.Context
import android.graphics.Bitmap
import app.settings.AppState
import app.settings.StampSettings
import app.settings2.DateFormatter
import app.stamp.StampInfoBase
import app.stamp.AnchorSide
import language.LanguageUtil
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StampDateTextInfo(context: Context) : StampInfoBase(context) {

    private val locale: Locale by lazy {
        return@lazy LanguageUtil.getCurrentLanguage(context).locale
    }

    override val mapSnapshotBitmap: Bitmap?
        get() {
            return AppState.getInstance(context).thumbnail
        }

    override val dateFormat: String?
        get() {
            val ctx: Context = context
            val locale1 = this@StampDateTextInfo.locale
            // Falls back to the current time when no timestamp has been stored.
            val mTime = if (AppState.getInstance(ctx).timestamp == 0L) Calendar.getInstance().timeInMillis else AppState.getInstance(ctx).timestamp
            return DateFormatter.format2(
                Date(mTime),
                StampSettings.getInstance(ctx).dateFormatType2,
                ctx, locale1
            )
        }

    override val orientationType: AnchorSide
        get() {
            return AnchorSide.BOTTOM
        }

    override val isCameraCanvas: Boolean
        get() {
            return true
        }
}
