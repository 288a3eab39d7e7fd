package splash.coroutines

import ads.AdsManager
import ads.InterstitialAdHolder
import addisplay.AdDisplayManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import tasks.launchOnMain
import analytics.Analytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

class SplashActionHandler(
    val activity: SplashActivity,
) : Analytics(12) {

    fun resetStateAndLaunch() {
        AdsManager.getInstance()
        if (InterstitialAdHolder.loader == null) {
            InterstitialAdHolder.loader = InterstitialAdHolder()
        }
        val loader = InterstitialAdHolder.loader!!
        loader.callback = null
        AdDisplayManager.instance.bannerCallback = null

        val container = activity.adContainer.value
        if (container != null) {
            try {
                container.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val scope = activity.lifecycleScope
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
