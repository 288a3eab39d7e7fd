package splash

import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import java.lang.ref.WeakReference

/**
 * Splash side of the splash ad: when the ad is closed or fails to load, the splash moves on.
 * The activity is held weakly, so a pending ad keeps no finished splash alive.
 */
class SplashAdCallback(activity: SplashActivity) {
    val activityRef = WeakReference(activity)

    fun onAdShown() {}

    fun onAdClosed() {
        activityRef.get()?.goToNextPage()
    }

    fun onAdFailed() {
        activityRef.get()?.goToNextPage()
    }
}
