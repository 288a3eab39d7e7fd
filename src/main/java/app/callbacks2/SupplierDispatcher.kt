/*
 * Holds a target object and an integer selector, and on each call casts the target to the type
 * that selector expects and returns one value taken from it. Most kinds return a view looked up by
 * id; the others return a stored preference, an intent extra or fragment argument, a field, a
 * newly built list adapter, or a freshly inflated layout. Nothing is cached beyond the two
 * constructor values, so every call repeats the lookup. Callers must pair each kind with a
 * matching target type, and any kind outside 0 to 22 falls to the last branch.
 */
package app.callbacks2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.address.LocationAddressCache
import app.address2.LocationAdapter
import app.camera.media.FileHelper
import app.guide.CompassOverlayRenderer
import app.dialog.BasePopupPanel
import app.discount.DiscountCardDialog
import app.discount.OriginalToggleHandler
import app.discount.SettingsFragment
import app.gallery.ui.BaseGalleryFragment
import app.gallery.ui.VideoFragment
import prefs.PrefsHolder as BoolPrefsHolder
import prefs.PrefsHolder
import app.settings.CameraSettings
import app.settings.StampSettings
import app.strings.Strings
import com.inmobi.media.Ld
import com.inmobi.media.Xn
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CompassContentView

/**
 * Lazy value supplier that picks what to produce by [kind] from [target].
 */
class SupplierDispatcher(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    /**
     * Every branch begins with an unchecked cast, so a target of the wrong type throws
     * ClassCastException instead of yielding null.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (target as StampRenderer).measureLayout.findViewById<TextView>(R.id.measure_time_text)
        1 -> Ld.a(target as Ld)
        2 -> Xn.g(target as Xn)
        3 -> com.inmobi.media.d_2.b(target as Function0<*>)
        4 -> {
            val context = (target as CameraSettings).applicationContext
            // The getBoolean call returns false when nothing is stored under the key.
            BoolPrefsHolder.get(context).prefs.getBoolean("", false)
        }

        5 -> {
            val context = (target as StampSettings).appContext
            // The literal default is what comes back when no int is stored under the key.
            PrefsHolder.get(context).prefs.getInt("", -13421773)
        }

        6 -> (target as GelleryActivity).findViewById<View>(R.id.gallery_bottom_view)

        // If the fragment has no arguments, the safe call yields null, and the cast to the
        // non-null type then throws rather than returning null.
        7 -> (target as BaseGalleryFragment).arguments?.getSerializable(Strings.decode("", "")) as FileHelper.MediaFileInfo
        8 -> (target as VideoFragment).findView(R.id.video_overlay_view)

        9 -> (target as CameraSettingsActivity).findViewById<View>(R.id.iv_back)

        10 -> (target as DiscountCardDialog).findViewById<TextView>(R.id.discount_countdown_text)
        11 -> (target as SettingsFragment).requireView().findViewById<TextView>(R.id.settings_version_text)

        // getStringExtra returns null when the intent lacks the extra, so this kind can produce
        // null.
        12 -> (target as EditDateFormatActivity).intent.getStringExtra(Strings.decode("", ""))

        13 -> (target as EditStampActivity).findViewById<CompassContentView>(R.id.compass_content_view)

        // The address is looked up by the type held in initialLocation, using an empty string when
        // that value is null. If the lookup gives null or an empty string, the localized default
        // location name is used, so the adapter always receives text.
        14 -> {
            val location = LocationAddressCache.lastLocation
            val activity = target as LocationActivity
            val addressType = activity.initialLocation.value
            var address = LocationAddressCache.getAddressByType(addressType ?: "")
            if (TextUtils.isEmpty(address)) {
                address = activity.getString(R.string.map_location_default_name)
            }
            // A new adapter and toggle handler are built on every call, so the result is not
            // shared between calls.
            LocationAdapter(address, OriginalToggleHandler(activity, 1))
        }

        15 -> (target as FeedbackActivity).findViewById<TextView>(R.id.feedback_title_text)

        16 -> (target as BasePopupPanel).contentView.findViewById<View>(R.id.panel_anchor_view)
        17 -> (target as GuideActivity).findViewById<View>(R.id.bottom_inset_view)

        18 -> (target as SplashActivity).findViewById<View>(R.id.splash_bottom_space)

        19 -> (target as EditTemplateActivity).findViewById<View>(R.id.template_top_bar)

        20 -> (target as SelectPhotoActivity).findViewById<ImageView>(R.id.iv_back)

        21 -> (target as StampTemplateActivity).lastTimestamp
        22 -> (target as WidgetGuideActivity).findViewById<TextView>(R.id.guide_step_text)

        else -> {
            // The layout is inflated with no parent, so root layout params are not applied to any
            // container. The cast requires the layout's root element to be a ConstraintLayout.
            val context = (target as CompassOverlayRenderer).context
            val view = LayoutInflater.from(context).inflate(R.layout.layout_compass_overlay, null)
            view as ConstraintLayout
        }
    }
}
