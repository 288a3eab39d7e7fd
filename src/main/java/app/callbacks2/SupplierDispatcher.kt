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
    override fun invoke(): Any? = when (kind) {
        0 -> (target as StampRenderer).measureLayout.findViewById<TextView>(2131297180)
        1 -> Ld.a(target as Ld)
        2 -> Xn.g(target as Xn)
        3 -> com.inmobi.media.d_2.b(target as Function0<*>)
        4 -> {
            val context = (target as CameraSettings).applicationContext
            BoolPrefsHolder.get(context).prefs.getBoolean("", false)
        }

        5 -> {
            val context = (target as StampSettings).appContext
            PrefsHolder.get(context).prefs.getInt("", -13421773)
        }

        6 -> (target as GelleryActivity).findViewById<View>(2131297398)

        7 -> (target as BaseGalleryFragment).arguments?.getSerializable(Strings.decode("", "")) as FileHelper.MediaFileInfo
        8 -> (target as VideoFragment).findView(2131297476)

        9 -> (target as CameraSettingsActivity).findViewById<View>(2131296471)

        10 -> (target as DiscountCardDialog).findViewById<TextView>(2131296569)
        11 -> (target as SettingsFragment).requireView().findViewById<TextView>(2131297381)

        12 -> (target as EditDateFormatActivity).intent.getStringExtra(Strings.decode("", ""))

        13 -> (target as EditStampActivity).findViewById<CompassContentView>(2131296478)

        14 -> {
            val location = LocationAddressCache.lastLocation
            val activity = target as LocationActivity
            val addressType = activity.initialLocation.value
            var address = LocationAddressCache.getAddressByType(addressType ?: "")
            if (TextUtils.isEmpty(address)) {
                address = activity.getString(R.string.map_location_default_name)
            }
            LocationAdapter(address, OriginalToggleHandler(activity, 1))
        }

        15 -> (target as FeedbackActivity).findViewById<TextView>(2131296424)

        16 -> (target as BasePopupPanel).contentView.findViewById<View>(2131297224)
        17 -> (target as GuideActivity).findViewById<View>(2131297497)

        18 -> (target as SplashActivity).findViewById<View>(2131296436)

        19 -> (target as EditTemplateActivity).findViewById<View>(2131296687)

        20 -> (target as SelectPhotoActivity).findViewById<ImageView>(2131296471)

        21 -> (target as StampTemplateActivity).lastTimestamp
        22 -> (target as WidgetGuideActivity).findViewById<TextView>(2131297206)

        else -> {
            val context = (target as CompassOverlayRenderer).context
            val view = LayoutInflater.from(context).inflate(2131492935, null)
            view as ConstraintLayout
        }
    }
}
