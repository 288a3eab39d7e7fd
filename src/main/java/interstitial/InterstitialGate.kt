package interstitial

import android.app.Activity

/**
 * Decides whether the splash's full-screen ad can be shown now: only when one is loaded and the
 * activity is still alive.
 */
class InterstitialGate {
    fun canShow(activity: Activity): Boolean =
        !activity.isFinishing && SplashInterstitialAd.instance?.interstitialAd != null

    companion object {
        private val instance = InterstitialGate()

        fun getInstance(): InterstitialGate = instance
    }
}
