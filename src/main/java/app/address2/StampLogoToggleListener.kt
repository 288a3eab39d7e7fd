package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.core.EventLogger
import app.prefs.StampPreferences
import app.strings.StringDecoder
import app.util.PermissionGate
import app.util.StampLogoHelper
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampLogoToggleListener(
    val context: FragmentActivity,
    val stampPage: StampFragment
) : (View, StampOptionItem) -> Unit {

    override fun invoke(view: View, item: StampOptionItem) {

        val source = StringDecoder.decode("", "")
        EventLogger.log(context, "click_stamp", source)
        EventLogger.log(context, "click_stamp_new", StringDecoder.decode("", ""))

        if (PermissionGate.check(context, false, stampPage.logoAccessRequest, 2)) {
            val stampLogoItem = item
            stampLogoItem.isSelected = !stampLogoItem.isSelected


            stampPage.stampSettings.showLogo = stampLogoItem.isSelected
            stampPage.updateOption(StringDecoder.decode("", ""), stampLogoItem.isSelected)

            val showLogo = stampLogoItem.isSelected
            stampPage.context?.let {
                StampPreferences.getInstance(it).showStampLogo = showLogo
            }

            stampPage.refreshStamp()
            stampPage.stampView().invalidate()

            if (stampLogoItem.isSelected) {
                StampLogoHelper.onLogoEnabled(context, stampPage.stampSettings)
            }

        }
    }
}
