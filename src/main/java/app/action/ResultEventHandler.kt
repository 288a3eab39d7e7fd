package app.action

import app.core2.EventValidator
import app.discount.PageEventSender
import app.options.QualityLevel
import app.prefs.FlagPrefs
import app.settings.StampSettings
import app.strings.Strings
import template.TemplateShowBean
import app.util.CoroutineUtils
import app.util.LifecycleScope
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
                if (s.writable) {
                    FlagPrefs.get(s.context).putBoolean("", b1)
                } else {
                    b1 = s.readFlag()
                }
                return b1
            }
            6 -> {
                val g = p1 as QualityLevel
                with(target as MainActivity) {
                    // The counter stops at 2; only calls after the first one act.
                    qualityClickCount = if (qualityClickCount < 2) qualityClickCount + 1 else 2
                    return if (qualityClickCount <= 1) Unit else {
                        if (!suppressEvents) EventValidator.log(this, "click_main", "ResultQuality_" + g.name)
                        cameraController.rebind(this, surfaceView, aspectLayout)
                        Unit
                    }
                }

            }
            7 -> {
                val f = target as BottomDialogFragment
                f.lastClickTime = System.currentTimeMillis()
                val page = Strings.resolve("", "")
                val showFlag = f.arguments?.getBoolean(BottomDialogFragment.ARG_KEY, false) ?: false
                CoroutineUtils.launchJob(LifecycleScope.of(f), PageEventSender(showFlag, f, page, null))
                val activity = f.Q()
                Strings.resolve("", "")
                PermissionHelper.PermissionChecker.request(activity)
                return Unit
            }
            else -> {
                val it = p1 as TemplateShowBean?
                with(target as StampTemplateActivity) {
                    if (it != null) {
                        templateView.apply {
                            bean = it
                            frame = 1
                            reload()
                            invalidate()
                        }
                    }
                    handler.removeMessages(1111)
                    it?.template?.let { template ->
                        if (template.isAnimated()) handler.sendEmptyMessageDelayed(1111, template.frameInterval())
                    }
                }
                return Unit
            }
        }
    }
}
