/*
 * Logs the click, then, if the location permission check passes, flips the row's switch and stores
 * the result as the coordinate flag. The new state goes to the fragment's settings, the edit-photo
 * fallback and the shared StampSettings. Then the option list and contents view refresh. Turning
 * the switch on also ensures a location is available for the stamp.
 */
package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.address.LocationChecker
import app.address.PermissionHelper.PermissionChecker
import app.core2.EventValidator
import app.settings.StampSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampLogoToggleListener(
    val context: FragmentActivity,
    val stampPage: StampFragment
) : (View, StampContentsItem) -> Unit {

    override fun invoke(view: View, item: StampContentsItem) {

        val source = Strings.decode("", "")
        EventValidator.logEvent(context, "click_stamp", source)
        EventValidator.logEvent(context, "click_stamp_new", Strings.decode("", ""))

        if (PermissionChecker.requestLocationPermission(context, false, stampPage.REQUEST_CODE_FLAG_ONE)) {
            val stampLogoItem = item
            // The item's state flips first, and every later write copies this new value.
            stampLogoItem.switchOn = !stampLogoItem.switchOn


            stampPage.stampSettings.stampCoordinateIsOpen = stampLogoItem.switchOn
            stampPage.enableFallbackEditPhoto(Strings.decode("", ""), stampLogoItem.switchOn)

            val showLogo = stampLogoItem.switchOn
            // The shared settings are written only while the fragment has a context.
            stampPage.context?.let {
                StampSettings.getInstance(it).stampCoordinateIsOpen = showLogo
            }

            stampPage.refreshOptionList()
            stampPage.getContentsView().invalidate()

            // A location is requested only when the switch is on, not when it is turned off.
            if (stampLogoItem.switchOn) {
                LocationChecker.ensureLocationForStamp(context, stampPage.stampSettings)
            }

        }
    }
}
