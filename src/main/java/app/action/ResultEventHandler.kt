/*
 * Holds a second set of one-argument callbacks; kind selects the branch, which runs against the
 * target given at construction. Kinds 0 to 4 forward to static helpers. The others persist or read
 * back a stamp flag, react to a quality choice on the main camera screen, and start a page event
 * on a bottom sheet before requesting permissions. The last branch shows a template preview and
 * reschedules its timed refresh. Every branch casts target and argument to the types it expects
 * and throws ClassCastException on a mismatch.
 */
package app.action

import prefs.PrefsHolder
import app.core2.EventValidator
import app.discount.PageEventSender
import app.model.QualityLevel
import app.settings.StampSettings
import app.strings.Strings
import template.TemplateShowBean
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.address.PermissionHelper
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ej
import com.inmobi.media.Ff
import com.inmobi.media.Hd
import com.inmobi.media.Hg
import com.inmobi.media.U7_2
import com.inmobi.media.hg
import com.inmobi.media.w6_2
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

// One class for several callbacks; [kind] picks the one to run.
class ResultEventHandler(
    val target: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return Ff.b(target as Ff, p1 as Boolean)
            1 -> return Hd.g(target as Hd, p1 as InMobiNative)
            2 -> return U7_2.a(target as Hg, p1 as Ej)
            3 -> return hg.a(target as hg, p1 as Throwable)
            4 -> return w6_2.a(target as w6_2, p1 as JSONObject)
            5 -> {
                var b1 = p1 as Boolean
                val s = target as StampSettings
                // With persistence on, the argument is saved and returned. With it off, the
                // argument is ignored and the stored value is read back, defaulting to false when
                // absent.
                if (s.persistEnabled) {
                    PrefsHolder.get(s.appContext).putBoolean("", b1)
                } else {
                    b1 = PrefsHolder.get(s.appContext).prefs.getBoolean("", false)
                }
                return b1
            }
            6 -> {
                val g = p1 as QualityLevel
                with(target as MainActivity) {
                    // The counter stops at 2; only calls after the first one act.
                    qualityClickCount = if (qualityClickCount < 2) qualityClickCount + 1 else 2
                    // This uses the same first-call skip as the scale callback: the count going
                    // from 0 to 1 does nothing, and from 1 to 2 or beyond the quality changes.
                    return if (qualityClickCount <= 1) Unit else {
                        if (!suppressEvents) EventValidator.logEvent(this, "click_main", "ResultQuality_" + g.name)
                        cameraController.changeCameraScaleOrQuality(this, glView, aspectLayout)
                        Unit
                    }
                }

            }
            7 -> {
                val f = target as BottomDialogFragment
                f.lastUpdateTime = System.currentTimeMillis()
                val page = Strings.decode("", "")
                // showFlag is false when arguments are null or do not contain ARG_KEY.
                val showFlag = f.arguments?.getBoolean(BottomDialogFragment.ARG_KEY, false) ?: false
                // The sender runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment's lifecycle is destroyed before it finishes.
                f.lifecycleScope.launch { PageEventSender(showFlag, f, page).send() }
                // requireActivity throws IllegalStateException if the fragment is not attached to
                // an activity.
                val activity = f.requireActivity()
                Strings.decode("", "")
                PermissionHelper.PermissionChecker.requestAllPermissions(activity)
                return Unit
            }
            else -> {
                val it = p1 as TemplateShowBean?
                with(target as StampTemplateActivity) {
                    // A null bean leaves the view unchanged but still cancels any pending refresh
                    // below.
                    if (it != null) {
                        templateView.apply {
                            showBean = it
                            mode = 1
                            refreshGpsStatus()
                            invalidate()
                        }
                    }
                    // Pending 1111 messages are removed first, so at most one refresh is queued
                    // from here. A new one is posted only when the template's delay is at least
                    // 1000 ms; for example, a 500 ms delay or a null bean schedules nothing.
                    handler.removeMessages(1111)
                    it?.templateLoad?.let { template ->
                        if (template.getDelay() >= 1000L) handler.sendEmptyMessageDelayed(1111, template.getDelay())
                    }
                }
                return Unit
            }
        }
    }
}
