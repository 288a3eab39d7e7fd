/*
 * Offers a second table of zero-argument actions and lookups: invoke switches on kind and casts
 * the stored target to whatever type that branch expects, so a mismatch throws ClassCastException
 * only when the function is called. Some branches return values read from resources, preferences
 * or views. Others change state, such as toggling the camera grid, launching a coroutine or
 * finishing an activity, and return Unit. Every call re-runs its branch, so kind 15 builds a fresh
 * StampEditController each time.
 */
package app.callback

import prefs.PrefsHolder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.core2.EventValidator
import app.model.CaptureMode
import com.inmobi.media.Ed
import com.inmobi.media.Ej
import com.inmobi.media.Md
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.o6_2
import com.inmobi.media.vf
import app.address.launchOnMain
import androidx.lifecycle.lifecycleScope
import kotlinx.serialization.descriptors.SerialDescriptor
import editor.StampEditController
import serial.GeneratedDescriptor
import serial.emptyDescriptors
import app.settings.CameraSettings
import app.settings.UserPrefs
import app.camera.support.CameraSettingsHelper
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.StampContentsView
import timestamp.geotag.camera.gpsmapcamera.view.StampTouchView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView
import ui.PromptDialog
import timestamp.geotag.camera.gpsmapcamera.R

/** Lazily evaluated lookup whose result depends on [kind]. */
class ResourceAccessor(val target: Any, val kind: Int) : () -> Any? {
    /**
     * Kinds 0 to 21 are matched explicitly; any other value goes to the else branch, which expects
     * a WidgetGuideActivity.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> return (target as CameraScaleProgressBar).resources.getDimension(R.dimen.scale_bar_width)
            1 -> return (target as StampTouchView).resources.getDimension(R.dimen.common_spacing_large)
            // toInt truncates toward zero, so a gap of 12.6px becomes 12.
            2 -> return (target as VideoHorizontalSelectView).resources.getDimension(R.dimen.video_select_item_gap).toInt()
            // Kinds 3 to 8 delegate to a static function of the named class; kind 7 casts to Md
            // and passes it to o6_2.
            3 -> return Ed.b(target as Ed)
            4 -> return Ej.b(target as Ej)
            5 -> return Sk.c(target as Sk)
            6 -> return Xn.o(target as Xn)
            7 -> return o6_2.a(target as Md)
            8 -> return vf.b(target as vf)
            // Returns 0 when the key has never been written.
            9 -> return PrefsHolder.get((target as CameraSettings).applicationContext)
                .prefs.getInt("pi_btn", 0)

            // The stored name must match a CaptureMode constant exactly, or enumValueOf throws
            // IllegalArgumentException; with nothing stored the default "PHOTO" is used, and !!
            // throws if getString still yields null.
            10 -> return enumValueOf<CaptureMode>(
                PrefsHolder.get((target as CameraSettings).applicationContext)
                    .getString("ps_scm", "PHOTO")!!
            )

            11 -> {
                val controller = target as CameraSettingsHelper
                val tracker = controller.viewModel
                val context = controller.context
                tracker.toggleGridVisibility(context)
                controller.refreshList()
                // The logged value is "original_" followed by currentKey(); a key k gives
                // "original_k".
                val content = "original_" + UserPrefs.getInstance(context).currentKey()
                EventValidator.logEvent(context, "shooting_page", content)
                return Unit
            }

            12 -> return (target as TakeCameraResultActivity).findViewById<View>(R.id.iv_back)
            13 -> {
                val activity = target as HomeActivity
                // lifecycleScope is cancelled when the activity is destroyed, so work launched
                // here does not outlive it; invoke returns Unit as soon as the launch call
                // returns.
                activity.lifecycleScope.launchOnMain {
                    activity.showProDialogAfterGuide()
                }
                return Unit
            }

            14 -> {
                (target as EditDateFormatActivity).finish()
                return Unit
            }

            15 -> {
                val activity = target as EditStampActivity
                return StampEditController(activity, activity.getStampDataSource())
            }

            16 -> return (target as StampFragment).requireViewById<StampContentsView>(R.id.stamp_contents_view)
            17 -> {
                (target as FeedbackActivity).updateHintVisibility()
                return Unit
            }

            18 -> return (target as SelectLanguageActivity).findViewById<LinearLayout>(R.id.language_ad_container)
            19 -> return (target as StampTemplateActivity).findViewById<View>(R.id.template_bottom_bar)
            20 -> return (target as PromptDialog).findViewById<TextView>(R.id.prompt_title_text)
            21 -> {
                val descriptor = target as GeneratedDescriptor
                val serializer = descriptor.generatedSerializer
                var collection: Collection<SerialDescriptor>? = null
                // parameters is created empty, so the isEmpty check fails, collection stays null
                // and the shared emptyDescriptors is returned.
                val parameters: Collection<SerialDescriptor> = ArrayList(0)
                if (!parameters.isEmpty()) {
                    collection = parameters
                }
                if (collection != null) {
                    return collection.toTypedArray()
                }
                return emptyDescriptors
            }

            else -> return (target as WidgetGuideActivity).findViewById<View>(R.id.dim_overlay)
        }
    }
}
