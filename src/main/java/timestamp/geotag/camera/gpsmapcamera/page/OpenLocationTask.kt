/*
 * On a click, verifies the signature twice, logs the click by origin and asks for location
 * permission with request code 1400. Only when that call returns true does it style the navigation
 * bar and launch LocationActivity. The launch goes through the activity's intent launcher and
 * passes the stamp's current location type and the value 16.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.integrity.SignatureVerifier
import app.strings.Strings
import app.core2.EventValidator
import click.ClickTask
import app.address.PermissionHelper
import app.settings.StampSettings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import android.app.Activity

class OpenLocationTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        SignatureVerifier.verifySignature(mainActivity)
        SignatureVerifier.verifySignature(mainActivity)
        if (fromShooting) {
            EventValidator.logEvent(activity, "shooting_page", Strings.decode("", ""))
        } else {
            EventValidator.logEvent(activity, "click_main", Strings.decode("", ""))
        }
        // A false result ends the click here, with only the log event done.
        if (PermissionHelper.PermissionChecker.requestLocationPermission(
                activity,
                false,
                1400
            )
        ) {
            mainActivity.setNavigationBarStyle()
            val locationName = StampSettings.getInstance(activity).stampLocationType
            with(LocationActivity.LocationLauncher) {
                launch(
                    activity,
                    mainActivity.intentLauncher,
                    locationName,
                    16
                )
            }
        }
    }
}
