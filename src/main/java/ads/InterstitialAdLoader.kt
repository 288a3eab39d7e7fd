package ads

import ads.splash.FlutterBridge
import ads.state.AdStateCallback
import android.app.Activity
import app.ads.FullScreenAdCardHolder
import app.billing3.PremiumChecker
import app.callback.WhitePaintInit
import app.core2.ActionCallback
import language.LanguageListFactory
import app.toggle.ToggleCallback
import coroutines.ActivityTasks
import lottie.CallbackWrapper
import splash.coroutines.SplashActionHandler

abstract class InterstitialAdLoader : FullScreenAdCardHolder() {

    var callback: CallbackWrapper? = null

    /**
     * Skips premium users and finishing or destroyed activities; the callback is set before
     * super.loadAd so early events reach it.
     */
    final override fun loadAd(activity: Activity) {
        if (PremiumChecker.isPremium()) return

        if (!activity.isFinishing && !activity.isDestroyed) {
            this.stateCallback = InterstitialAdCallback(this)
            super.loadAd(activity)
            ActivityTasks.start(activity)
        }
    }

    /**
     * Reports splash interstitial events and drives the splash flow.
     */
    class InterstitialAdCallback(
        val owner: InterstitialAdLoader
    ) : AdStateCallback() {
        override fun onAdLoading() {}

        override fun onAdClosed() {
            // Notifies the channel first, then resets and relaunches the splash flow.
            FlutterBridge.channel?.loadCameraSplashAd(ActionCallback(1))

            val wrapper = owner.callback
            if (wrapper != null) {
                // holder must be a SplashActionHandler; a failed cast or launch is logged, not
                // thrown.
                try {
                    (wrapper.holder as SplashActionHandler).resetStateAndLaunch()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Ready is reported with false for the splash key, then the splash flow advances.
         */
        override fun onAdReady() {
            FlutterBridge.channel?.loadSplashAdOnMainThread(
                "camera_ad_splash_full_ad",
                false,
                LanguageListFactory(1)
            )

            val wrapper = owner.callback
            if (wrapper != null) {
                try {
                    (wrapper.holder as SplashActionHandler).proceedToNext()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Shown is reported with true for the same key.
         */
        override fun onAdShown() {
            FlutterBridge.channel?.loadSplashAdOnMainThread(
                "camera_ad_splash_full_ad",
                true,
                WhitePaintInit(1)
            )
        }

        override fun onAdLoaded(isLoaded: Boolean) {
            FlutterBridge.channel?.loadCameraSplashAdWithFlag(
                ToggleCallback(1)
            )
        }
    }
}
