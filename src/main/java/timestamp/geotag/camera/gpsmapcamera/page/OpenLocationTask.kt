package timestamp.geotag.camera.gpsmapcamera.page

import decoder.Strings
import security.ViewGuard
import protect.PreviewGuard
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
        ViewGuard.check(mainActivity)
        PreviewGuard.check(mainActivity)
        if (fromShooting) {
            EventValidator.log(activity, "shooting_page", Strings.decode("", ""))
        } else {
            EventValidator.log(activity, "click_main", Strings.decode("", ""))
        }
        if (PermissionHelper.PermissionChecker.requestLocationPermission(
                activity,
                false,
                1400,
                2
            )
        ) {
            mainActivity.setNavigationBarStyle()
            val locationName = StampSettings.getInstance(activity).locationName()
            with(LocationActivity.LocationLauncher) {
                launch(
                    activity,
                    mainActivity.lastKnownLocation,
                    locationName,
                    16
                )
            }
        }
    }
}
