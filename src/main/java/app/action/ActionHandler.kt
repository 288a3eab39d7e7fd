/*
 * Dispatches a one-argument callback on the integer kind fixed at construction. Each branch casts
 * the stored target and the argument to the types that branch expects, then either forwards them
 * to a static helper or runs a UI or settings routine inline. Kinds 0 to 4 only delegate, 5 saves
 * flash settings as JSON, 6 starts a subscription purchase from the home screen, and every other
 * kind handles the next-step click in the template editor. A kind paired with the wrong target or
 * argument type fails with ClassCastException at the first cast.
 */
package app.action

import prefs.PrefsHolder
import android.content.Context
import android.content.Intent
import android.view.View
import app.billing3.IapManager
import com.inmobi.media.Of
import com.inmobi.media.f3_2
import com.inmobi.media.sm
import com.inmobi.media.ub_2
import com.inmobi.media.v6_2
import com.inmobi.media.xd
import com.inmobi.sdk.InMobiSdk
import app.core2.EventValidator
import app.discount.HomeCallback
import app.discount.HomeFragment
import app.address.SafeActivityLauncher
import app.model.FlashSettings
import org.json.JSONObject
import app.settings.CameraSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.TakeCameraActivity
import viewtext.ViewTextHelper

// One-argument callback whose behaviour is selected by [kind].
class ActionHandler(val target: Any, val kind: Int) : (Any?) -> Any? {
    /**
     * The when is an expression, so the last value of each branch is the callback's result, and
     * branches that only perform actions end in Unit.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> sm.a(target as sm, p1 as f3_2)
        1 -> ub_2.a(target as ub_2, p1 as Of)
        2 -> v6_2.a(target as v6_2, p1 as String)
        3 -> xd.a(target as IntArray, p1 as f3_2)
        4 -> InMobiSdk.b(target as Context, p1 as String)
        5 -> {
            (p1 as FlashSettings).also {
                PrefsHolder.get((target as CameraSettings).appContext).putString("",
                    JSONObject().apply {
                        put("", it.backPhotoFlash.name)
                        put("", it.backVideoFlash.name)
                        put("", it.frontPhotoFlash.name)
                        put("", it.frontVideoFlash.name)
                    }.toString()
                )
            }
        }
        6 -> {
            p1 as View
            target as HomeFragment
            // requireActivity throws if the fragment is not attached, so this branch assumes an
            // attached fragment; the context below is read as nullable, and the events are skipped
            // when it is null.
            val activity = target.requireActivity()
            Strings.decode("", "")
            IapManager.startPurchase({}, activity, Strings.decode("", ""), "sub")
            val context = target.context
            if (context != null) {
                EventValidator.logEvent(context, "iap_purchase", Strings.decode("", ""))
                EventValidator.logEvent(context, "iap_purchase", Strings.decode("", ""))
            }
            Unit
        }
        else -> {
            val view = p1 as View
            target as EditTemplateActivity
            target.trackScreen(ViewTextHelper.describe("", "", view, "", ""))
            // The analytics call is wrapped so that an exception while logging cannot stop the
            // navigation that follows.
            if (target.isTemplateProcess()) {
                val content = "click_next_photo_" + EditTemplateActivity.TAG_ANALYTICS
                try {
                    EventValidator.logEvent(target, "Add_album_photos", content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // In widget mode the click returns to the camera screen. Otherwise it opens photo
            // selection with the intent's content extra, or a decoded default when the intent or
            // the extra is missing.
            if (target.isWidgetMode()) {
                SafeActivityLauncher.startActivitySafely(target, Intent(target, TakeCameraActivity::class.java))
                target.finishIfAlive()
                target.resetState()
            } else {
                SelectPhotoActivity.start(target, target.intent?.getStringExtra(EditTemplateActivity.EXTRA_CONTENT) ?: Strings.decode("", ""), Strings.decode("", ""))
                target.finishIfAlive()
            }
            Unit
        }
    }
}
