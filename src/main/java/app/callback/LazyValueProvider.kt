/*
 * Returns a freshly built or looked-up value for the selector fixed at construction. Most branches
 * cast the target to a screen and find a child view by resource id. Others build a Paint, inflate
 * a stamp layout, delegate to library helpers, read preference flags, build default stamp settings
 * or enqueue a WorkManager continuation. Selectors above 17 fall into the TimeWidget branch, and a
 * target of the wrong type fails at the cast.
 */
package app.callback

import prefs.PrefsHolder
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.TimeWidget
import com.inmobi.media.Ld
import com.inmobi.media.Md
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.vf
import com.inmobi.media.yd
import java.util.HashSet
import app.callbacks2.StampRenderer
import app.settings.CameraSettings
import app.stampinfo.StampSettings
import app.model.StampAlignment
import app.model.StampPosition
import app.temperature.TempFileKind
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.PermissionsActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.Schedulers
import androidx.work.impl.utils.EnqueueRunnable
import workutil.EnqueueStore

/** Produces one of several lazily created values, chosen by [selector]. */
class LazyValueProvider(@JvmField val target: Any?, @JvmField val selector: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        val target = this.target
        when (selector) {
            0 -> {
                // Builds an opaque white, anti-aliased, stroke-only paint whose width comes from a
                // dimension resource, so the width is already in pixels for the current density.
                val paint = Paint()
                paint.color = 0xFFFFFFFF.toInt()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth =
                    (target as CameraScaleProgressBar).resources.getDimension(R.dimen.camera_scale_stroke_width)
                paint.isAntiAlias = true
                return paint
            }
            1 -> {
                // Inflated with a null parent, so layout_ attributes on the layout's root are not
                // turned into layout params until the view is added to a parent.
                return (LayoutInflater.from(
                    (target as StampRenderer)
                        .cameraCanvasDataAdapter.context
                ).inflate(R.layout.layout_stamp, null) as ConstraintLayout)
            }
            2 -> {
                return Ld.c(target as Ld)
            }
            3 -> {
                return Sk.f(target as Sk)
            }
            4 -> {
                return Xn.i(target as Xn)
            }
            5 -> {
                return vf.d(target as vf)
            }
            6 -> {
                return yd.a(target as Md)
            }
            7 -> {
                // A cycle in the continuation graph aborts before any database work.
                val continuation = target as WorkContinuationImpl
                if (continuation.hasCycles()) {
                    throw IllegalStateException("WorkContinuation has cycles ($continuation)")
                }
                val manager = continuation.workManagerImpl
                val database = manager.workDatabase
                val configuration = manager.configuration
                // Store the work in a single transaction, then schedule it if anything was added.
                database.beginTransaction()
                // setTransactionSuccessful is only reached when validation and insertion both
                // succeed. Otherwise endTransaction in the finally block rolls back, the exception
                // propagates and nothing is scheduled.
                val needsScheduling = try {
                    EnqueueStore.validate(database, configuration, continuation)
                    val added = EnqueueRunnable.addToDatabase(continuation)
                    database.setTransactionSuccessful()
                    added
                } finally {
                    database.endTransaction()
                }
                // Scheduling runs after the transaction has ended, so it only follows a committed
                // write, and it is skipped when addToDatabase reports that nothing was added.
                if (needsScheduling) {
                    Schedulers.schedule(configuration, manager.workDatabase, manager.schedulers)
                }
                return Unit
            }
            8 -> {
                // Defaults to true when the key has never been written.
                return PrefsHolder.get((target as CameraSettings).appContext)
                    .prefs.getBoolean("pb_fcm", true)
            }
            9 -> {
                return (target as TakeCameraResultActivity).findViewById<View>(R.id.rlAd)
            }
            10 -> {
                return (target as EditStampActivity).findViewById<View>(R.id.adPlaceHolder)
            }
            11 -> {
                val activity = target as EditStampTitleActivity
                val intent = activity.getIntent()
                // The defaults are assigned first and restoreState or loadFromPrefs runs
                // afterwards inside the same apply, so any field those calls set replaces the
                // default.
                return StampSettings().apply {
                    dateFormatType = "systema;2;2"
                    stampTitleString = ""
                    stampLocationType = ""
                    stampTextColor = 0xFFFFFFFF.toInt()
                    stampBgColor = 0xFF000000.toInt()
                    stampBgColorOpacity = 50
                    stampAlignment = StampAlignment.LEFT
                    stampPosition = StampPosition.LEFT_BOTTOM
                    compassPosition = StampPosition.LEFT_BOTTOM
                    stampWeatherUnit = TempFileKind.TEMP_C
                    stampLogoUri = ""
                    logoSelectIndex = -1
                    // The two flag lists start with six and four entries, all false.
                    showCurInfoToast = arrayListOf(false, false, false, false, false, false)
                    dataInNoExifCanChange = arrayListOf(false, false, false, false)

                    val bundleExtra = intent.getBundleExtra("stamp_style_vo")
                    // A bundle under stamp_style_vo takes priority; preferences are only read when
                    // the intent carries none.
                    if (bundleExtra != null) {
                        restoreState(activity, bundleExtra)
                    } else {
                        loadFromPrefs(activity)
                    }
                }
            }
            12 -> {
                return (target as LocationActivity)
                    .findViewById<ImageView>(R.id.iv_back)
            }
            // Clears the fragment's listener and returns Unit rather than a value.
            13 -> {
                (target as StampFragment).listener = null
                return Unit
            }
            14 -> {
                // The mask is a single bit, so this is true exactly when that bit is set in the
                // application's flags.
                return ((target as FeedbackActivity).getApplicationInfo().flags and 4194304) == 4194304
            }
            15 -> {
                return (target as PermissionsActivity).findViewById<View>(R.id.btn_sure)
            }
            16 -> {
                return (target as SelectLanguageActivity).findViewById<LinearLayout>(R.id.llTitle)
            }
            17 -> {
                return (target as StampTemplateActivity).findViewById<View>(R.id.toolbar)
            }
            else -> {
                // Every selector from 18 upward lands here.
                return (target as TimeWidget).createSettings()
            }
        }
    }
}
