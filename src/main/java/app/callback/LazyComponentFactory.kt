/*
 * Packages one of many small, unrelated actions as a no-argument function. The constructor stores
 * a target object and an integer kind. Each invoke casts target to the type that kind expects,
 * runs that branch and returns its result, or Unit for branches that only cause effects. Branches
 * build objects (a GestureDetector, a Paint), look up views, read stored preferences, or call a
 * static method on the target's own class. Nothing is cached, so every invoke repeats the branch,
 * side effects included. The caller must pair each kind with a target of the matching type,
 * because a mismatch or a null target fails the cast.
 */
package app.callback

import prefs.PrefsHolder
import files.FileDeleteUtil
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import app.model.AspectMode
import app.model.StampPosition
import app.address.AppUtils
import app.address.EditTelemetry
import app.address.launchOnMain
import app.gallery.ui.deleteFileCoroutine
import androidx.lifecycle.lifecycleScope
import app.gallery.ui.VideoFragment
import app.guide.CompassOverlayRenderer
import app.settings.CameraSettings
import app.settings.StampSettings
import splash.coroutines.SplashFragment
import android.app.job.JobScheduler
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.view.GestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.work.impl.WorkDatabase
import com.inmobi.media.De
import com.inmobi.media.Sk
import com.inmobi.media.V2_2
import com.inmobi.media.Xn
import com.inmobi.media.fe
import com.inmobi.media.t2_2
import com.inmobi.media.vf
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdLoadingActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.StampTemplateView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/**
 * target is untyped so one class can serve every branch. Kind values 0 through 22 select a branch,
 * and any other value, negative ones included, falls through to the compass overlay lookup in
 * else.
 */
class LazyComponentFactory(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val defaultFlag = CameraScaleProgressBar.defaultFlag
                // The listener is built around the progress bar and handed to the detector, so
                // gestures fed to the detector reach that listener. The detector uses the bar's
                // own context.
                ScaleScrollListener(target as CameraScaleProgressBar).let { GestureDetector(target.context, it) }
            }
            1 -> {
                val defaultValue = VideoHorizontalSelectView.DEFAULT_VALUE
                Paint().apply {
                    // The color is read from a resource through the view's resources, unlike the
                    // literal colors used in the sibling factories.
                    color = (target as VideoHorizontalSelectView).resources.getColor(R.color._d98a46)
                    isAntiAlias = true
                    style = Paint.Style.FILL_AND_STROKE
                }
            }
            2 -> {
                // also returns the data store File itself, whatever FileDeleteUtil.process does
                // with it, so the caller always gets the file back.
                AppUtils.getDataStoreFile(target as Context, "firebaseSessions/sessionDataStore.data").also { FileDeleteUtil.process(it) }
            }
            3 -> {
                (target as OpenAdLoadingActivity).findViewById<TextView>(R.id.tv_close)
            }
            4 -> {
                // Kinds 4 to 10 each forward the target to a static method on its own class and
                // return whatever that method returns.
                De.a(target as De)
            }
            5 -> {
                Sk.q(target as Sk)
            }
            6 -> {
                V2_2.a(target as V2_2)
            }
            7 -> {
                Xn.n(target as Xn)
            }
            8 -> {
                fe.a(target as fe)
            }
            9 -> {
                t2_2.e(target as t2_2)
            }
            10 -> {
                vf.c(target as vf)
            }
            11 -> {
                val task = target as WorkManagerImpl
                val context = task.applicationContext
                // Cancelling every system job comes first, then the reset marks all work specs as
                // unscheduled, so the schedule call below treats all pending work as needing to be
                // scheduled again.
                SystemJobScheduler.cancelAllInAllNamespaces(context)
                val workDatabase: WorkDatabase = task.workDatabase
                workDatabase.workSpecDao().resetScheduledState()

                // This runs after the reset, so every eligible work spec is handed to the
                // configured schedulers anew. Unit is returned because the branch exists only for
                // this effect.
                Schedulers.schedule(task.configuration, workDatabase, task.schedulers)
                Unit
            }
            12 -> {
                val context = (target as CameraSettings).appContext
                // The stored string is converted by enum constant name. "SCALE_43" is the fallback
                // passed to the preference read.
                AspectMode.valueOf(PrefsHolder.get(context).getString("ps_spt", "SCALE_43"))
            }
            13 -> {
                val settings = target as StampSettings
                // Any exception while reading or converting yields LEFT_TOP, for example a stored
                // name that matches no StampPosition constant, so this branch always returns a
                // position.
                try {
                    val context = settings.appContext
                    StampPosition.valueOf(PrefsHolder.get(context).getString("ps_cp", "LEFT_TOP"))
                } catch (e: Exception) {
                    StampPosition.LEFT_TOP
                }
            }
            14 -> {
                val defaultMode = GelleryActivity.DEFAULT_MODE
                (target as GelleryActivity).findViewById<View>(R.id.svRoot)
            }
            15 -> {
                val companion = GelleryDetailActivity.Companion
                val activity = target as GelleryDetailActivity
                // The deletion runs as a coroutine in the activity's lifecycleScope, so it is
                // cancelled if the activity is destroyed first. The branch returns Unit at once
                // without waiting for it.
                activity.lifecycleScope.launchOnMain { deleteFileCoroutine(activity, this) }
                Unit
            }
            16 -> {
                val resultKey = TakeCameraResultActivity.RESULT_KEY
                (target as TakeCameraResultActivity).finishWithResult(true)
                // Only the effect of finishing with a true result matters, so nothing useful is
                // returned to the caller.
                Unit
            }
            17 -> {
                val defaultIndex = VideoFragment.defaultIndex
                (target as VideoFragment).requireViewById<RelativeLayout>(R.id.rl_capture)
            }
            18 -> {
                val companion = CropLogoActivity.CropLogoCompanion
                (target as CropLogoActivity).findViewById<View>(R.id.tv_done)
            }
            19 -> {
                val fragment = target as StampFragment
                // Clearing the listener detaches whatever the fragment was reporting to. Running
                // this kind again only re-assigns null.
                fragment.listener = null
                Unit
            }
            20 -> {
                (target as SplashFragment).requireViewById<View>(R.id.tv_info)
            }
            21 -> {
                val defaultPosition = StampTemplateActivity.defaultPosition
                (target as StampTemplateActivity).findViewById<StampTemplateView>(R.id.rl_stamp_view)
            }
            22 -> {
                (target as WidgetGuideActivity).findViewById<CardView>(R.id.card2)
            }
            else -> {
                (target as CompassOverlayRenderer).container.findViewById<ImageView>(R.id.iv_overlay_compass)
            }
        }
}
