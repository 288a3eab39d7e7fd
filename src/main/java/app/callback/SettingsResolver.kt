/*
 * Resolves one of nineteen kinds of value from a target object when called, mostly views found by
 * id. The settings branches read stored values through PrefsHolder and turn them into enums or a
 * FlashSettings object. They fall back to fixed defaults when nothing valid is stored. Every
 * branch casts target to the class its kind expects, and kinds that are not listed use the
 * CompassOverlayRenderer branch.
 */
package app.callback

import prefs.PrefsHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.callbacks2.StampRenderer
import app.dialog.BasePopupPanel
import app.gallery.ui.VideoFragment
import app.guide.CompassOverlayRenderer
import app.model.FlashMode
import app.model.FlashSettings
import app.temperature.TempFileKind
import app.settings.CameraSettings
import app.settings.StampSettings
import com.alexvasilkov.gestures.views.GestureImageView
import com.inmobi.media.Sk
import com.inmobi.media.V_2
import language.LanguageUtil
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageGuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CustomImageView
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/** Deferred lookup on [target]; [kind] selects which value is produced. */
class SettingsResolver(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Returns a Boolean for whether the view's context uses a right-to-left language.
            0 -> LanguageUtil.isRtlLanguage(
                (target as VideoHorizontalSelectView).context
            )

            1 -> (target as StampRenderer).measureLayout.findViewById<TextView>(R.id.ib_measure_light)
            // Kinds 2 and 3 pass the cast target to a static function on its own class and return
            // the result.
            2 -> Sk.m(target as Sk)
            3 -> V_2.c(target as V_2)
            4 -> {
                val prefs = PrefsHolder.get((target as CameraSettings).appContext).prefs
                // A missing value becomes an empty string, which JSONObject rejects, so the
                // defaults set below survive.
                val stored = prefs.getString("ps_fm", "") ?: ""
                val auto = FlashMode.AUTO
                val off = FlashMode.OFF
                val settings = FlashSettings()
                // Defaults are AUTO for photo flash and OFF for video flash, on both the back and
                // front cameras.
                settings.backPhotoFlash = auto
                settings.backVideoFlash = off
                settings.frontPhotoFlash = auto
                settings.frontVideoFlash = off
                // Stored JSON overrides the defaults; a missing or broken value keeps them.
                try {
                    // Keys are read in order, and each falls back to its default when absent; for
                    // {"bvft":"AUTO"} only the back video flash changes. An unknown mode name
                    // throws at that key, so the keys before it stay applied and the rest keep
                    // their defaults.
                    val json = JSONObject(stored)
                    settings.backPhotoFlash = FlashMode.valueOf(json.optString("bpft", "AUTO"))
                    settings.backVideoFlash = FlashMode.valueOf(json.optString("bvft", "OFF"))
                    settings.frontPhotoFlash = FlashMode.valueOf(json.optString("fpft", "AUTO"))
                    settings.frontVideoFlash = FlashMode.valueOf(json.optString("fvft", "OFF"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                settings
            }

            5 -> {
                val settings = target as StampSettings
                try {
                    // Follows the flash pattern: an unrecognized stored name is caught and TEMP_C
                    // is returned.
                    TempFileKind.valueOf(
                        PrefsHolder.get(settings.appContext).getString("pwu", "TEMP_C")
                    )
                } catch (e: Exception) {
                    TempFileKind.TEMP_C
                }
            }

            6 -> (target as GelleryDetailActivity).findViewById<ViewPager>(R.id.vp)
            // The nullable cast lets a missing view through as null; a view of another type
            // throws.
            7 -> (target as VideoFragment).findView(R.id.sb) as SeekBar?
            8 -> (target as HomeActivity).findViewById<ImageView>(R.id.mi_right)
            9 -> (target as SubscribeActivity).findViewById<TextView>(R.id.tv_sk_sub_price_total)
            10 -> (target as CropLogoActivity).findViewById<CustomImageView>(R.id.image_view)
            11 -> (target as EditStampActivity).findViewById<GestureImageView>(R.id.image_view)
            // The search runs inside the panel's contentView rather than in an activity window.
            12 -> (target as BasePopupPanel).contentView.findViewById<ViewGroup>(R.id.content)
            13 -> (target as GuideActivity).findViewById<TextView>(R.id.tv_next)
            14 -> (target as SelectLanguageGuideActivity).findViewById<TextView>(R.id.tv_finish)
            15 -> (target as EditTemplateActivity).findViewById<LocationTrackerView>(R.id.view_sk_track)
            16 -> (target as SelectPhotoActivity).findViewById<View>(R.id.view_failed)
            17 -> (target as WidgetGuideActivity).findViewById<TextView>(R.id.tv_title)
            else -> (target as CompassOverlayRenderer).container.findViewById<ImageView>(R.id.root_layout)
        }
    }
}
