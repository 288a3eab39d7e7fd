/*
 * Trampoline activity started by a widget tap: it logs the click with the widget's source tag,
 * then sends the user on and finishes itself. Routing is checked in order. If no first launch is
 * recorded, it goes to SplashActivity. If the data partition has under 10 MB free, it goes to
 * HomeActivity. If camera and location permission are both granted, it goes to TakeCameraActivity.
 * Anything else goes to HomeActivity.
 */
package timestamp.geotag.camera.gpsmapcamera.page.widget

import app.strings.Strings
import app.address.PermissionHelper
import app.address.SafeActivityLauncher
import app.base.TimedPageActivity
import app.billing3.IapManager
import app.core2.EventValidator
import app.settings.UserPrefs
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

class QuickShotActivity : TimedPageActivity() {

    override fun getLayoutId(): Int = R.layout.ui_empty

    override fun getPageEventId() = Strings.decode("", "")

    override fun initViews(savedInstance: Bundle?) {
    }
    override fun initListeners() {
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        IapManager.initIAB()
        if (intent != null) {
            try {
                // Turned off before routing; TakeCameraActivity turns it back on when the capture
                // is cancelled or the user backs out.
                OpenAdManager.shouldShowAtLaunch = false
                var from = intent.getStringExtra(Strings.decode("", ""))
                // A missing extra is replaced so the event name built below never contains the
                // text "null".
                if (from == null) {
                    from = ""
                }

                val event = "" + from + "_click"
                EventValidator.logEvent(this, "widget_process", event)

                val startTimestamp = UserPrefs.getInstance(this).launchInfo.firstTime

                // A first-launch time below 1 means none was recorded, so onboarding through
                // SplashActivity runs before any camera flow.
                if (startTimestamp < 1) {
                    SafeActivityLauncher.startActivitySafely(
                        this,
                        Intent(this, SplashActivity::class.java)
                    )
                    finish()
                    return
                }

                var hasEnoughSpace: Float = 0F
                try {
                    val path = Environment.getDataDirectory()
                    val stat = StatFs(path.path)
                    val availableBlocks: Long = stat.availableBytes
                    // Converts bytes to megabytes: 5,242,880 available bytes gives 5.0, which
                    // fails the 10 MB check below. If StatFs throws, the value stays 0 and is
                    // treated as low space.
                    hasEnoughSpace = availableBlocks / 1024f / 1024f
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }

                if (hasEnoughSpace < 10) {
                    HomeActivity.start(this, Strings.decode("", ""), true)
                    finish()
                } else if (PermissionHelper.PermissionChecker.isPermissionGranted(this, Manifest.permission.CAMERA) &&
                    PermissionHelper.PermissionChecker.hasLocationPermission(
                        this
                    )
                ) {
                    // Camera and location permission must both already be granted; this activity
                    // never requests them itself.
                    SafeActivityLauncher.startActivitySafely(this, Intent(this, TakeCameraActivity::class.java))
                    finish()
                } else {
                    HomeActivity.start(this, Strings.decode("", ""), true)
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
