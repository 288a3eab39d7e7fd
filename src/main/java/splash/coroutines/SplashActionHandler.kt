/*
 * Resets splash-ad state for a SplashActivity and then hides its splash ad. resetStateAndLaunch
 * creates the shared SplashInterstitialAd on first use, clears its callback and the open-ad
 * coordinator's controller, shows the ad container, then after 100 ms calls hideSplashAd(true).
 * proceedToNext only stops the activity's Lottie animation.
 */
package splash.coroutines

import ads.manager.AdManager
import interstitial.SplashInterstitialAd
import ads.openad.OpenAdCoordinator
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.address.launchOnMain
import analytics.Analytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

class SplashActionHandler(
    val activity: SplashActivity,
) : Analytics(12) {

    fun resetStateAndLaunch() {
        AdManager.instance
        if (SplashInterstitialAd.instance == null) {
            SplashInterstitialAd.instance = SplashInterstitialAd()
        }
        val loader = SplashInterstitialAd.instance!!
        loader.callback = null
        OpenAdCoordinator.instance.controller = null

        val container = activity.adContainer
        if (container != null) {
            try {
                container.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val scope = activity.lifecycleScope
        // The block runs in the activity's lifecycleScope, so destroying the activity during the
        // delay cancels it, and the isActive check then skips hideSplashAd.
        scope.launchOnMain {
            delay(100)
            if (isActive) {
                activity.hideSplashAd(true)
            }
        }
    }

    fun proceedToNext() {
        activity.stopLottieAnimation()
    }
}
