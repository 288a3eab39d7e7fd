/*
 * Provides a third kind-indexed table of lookups that build or find objects for views, activities,
 * dialogs and serial descriptors. invoke casts target separately in each branch, so each kind must
 * be paired with a target of the matching type, or the call throws ClassCastException. Results are
 * produced fresh on each call: kinds 17 and 21 build a new StampRenderer or TemplateAdapter every
 * time.
 */
package app.callback

import prefs.PrefsHolder
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.QualityLevel
import com.airbnb.lottie.LottieAnimationView
import com.inmobi.media.Ed
import com.inmobi.media.Id
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.bc
import com.inmobi.media.gq
import com.inmobi.media.vf
import hashing.descriptorHashCode
import language.LanguageUtil
import locale.LocaleHolder
import app.discount.SettingsFragment
import app.dialog.BasePopupPanel
import app.callbacks2.StampRenderer
import serial.GeneratedDescriptor
import app.settings.CameraSettings
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PrivacyPolicyActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.StampTouchView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView
import ui.PromptDialog
import timestamp.geotag.camera.gpsmapcamera.R

/** Lazily evaluated lookup whose result depends on [kind]. */
class ViewAccessor(val target: Any, val kind: Int) : () -> Any? {
    /**
     * Kinds 0 to 23 are matched; any other kind falls to the else branch and expects a
     * WidgetGuideActivity.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> return (target as CameraScaleProgressBar).resources.getDimension(R.dimen.touch_control_size)
            1 -> return (target as StampTouchView).resources.getDimension(R.dimen.touch_control_size)
            // toInt drops the fraction, so 7.9px becomes 7.
            2 -> return (target as VideoHorizontalSelectView).resources.getDimension(R.dimen.video_select_indicator_gap).toInt()
            3 -> return (target as StampRenderer).cameraCanvasDataAdapter.context.resources.getDimension(R.dimen.stamp_canvas_gap)

            // Kinds 4 and 20 return the same language code: kind 4 reaches the Context through a
            // LocaleHolder, while kind 20 needs target itself to be a Context.
            4 -> return LanguageUtil.getCurrentLanguage((target as LocaleHolder).context).langCode
            // Kinds 5 to 11 pass target to a static function of the named class.
            5 -> return Ed.a(target as Ed)
            6 -> return Id.a(target as Id)
            7 -> return Sk.d(target as Sk)
            8 -> return Xn.l(target as Xn)
            9 -> return bc.a(target as bc)
            10 -> return gq.a(target as gq)
            11 -> return vf.a(target as vf)
            // An unknown stored name makes enumValueOf throw IllegalArgumentException; with no
            // stored value the default "STANDARD" is used.
            12 -> return enumValueOf<QualityLevel>(
                PrefsHolder.get((target as CameraSettings).applicationContext)
                    .getString("ps_rqt", "STANDARD")!!
            )

            13 -> return (target as GelleryActivity).findViewById<RecyclerView>(R.id.recyclerView)
            14 -> return (target as TakeCameraResultActivity).findViewById<View>(R.id.result_top_bar)
            15 -> return (target as SettingsFragment).requireViewById<RecyclerView>(R.id.rv_settings)
            16 -> return (target as PrivacyPolicyActivity).findViewById<View>(R.id.status_bar_view)
            17 -> return StampRenderer((target as EditStampActivity).getStampDataSource())
            // Yields null when the panel has no content view yet, and also when the id is missing
            // from it.
            18 -> return (target as BasePopupPanel).contentView?.findViewById<View>(R.id.bottom_inset_view)
            19 -> return (target as SelectLanguageActivity).findViewById<LottieAnimationView>(R.id.language_ad_loading)
            20 -> {
                val context = target as Context
                return LanguageUtil.getCurrentLanguage(context).langCode
            }

            21 -> {
                val activity = target as StampTemplateActivity
                // TemplateAdapter is an inner class, so it is created on the activity instance,
                // starting with an empty list and a TemplateSelectCallback that wraps the same
                // activity.
                return activity.TemplateAdapter(
                    ArrayList(),
                    TemplateSelectCallback(activity)
                )
            }

            22 -> return (target as PromptDialog).findViewById<TextView>(R.id.prompt_message_text)
            23 -> {
                val descriptor = target as GeneratedDescriptor
                // The hash combines the descriptor with its type parameter descriptors, read
                // through value.
                return descriptorHashCode(descriptor, descriptor.typeParameterDescriptors.value)
            }

            else -> return (target as WidgetGuideActivity).findViewById<ImageView>(R.id.iv_back)
        }
    }
}
