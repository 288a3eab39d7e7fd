/*
 * Loads the splash interstitial and turns its state events into bridge calls and splash
 * navigation. loadAd installs an InterstitialAdCallback on this loader and then defers to the base
 * loader. The callback reports to the shared companion listener, notifies FlutterBridge.channel,
 * and then moves the SplashActionHandler stored in callback: a closed ad resets state and
 * relaunches, and a ready ad proceeds to the next step.
 */
package ads

import ads.splash.FlutterBridge
import ads.state.AdStateCallback
import android.app.Activity
import app.ads.FullScreenAdCardHolder
import app.billing3.IapManager
import app.address.LazyFactory
import coroutines.ActivityTasks
import splash.coroutines.SplashActionHandler

abstract class InterstitialAdLoader : FullScreenAdCardHolder() {

    var callback: SplashActionHandler? = null

    companion object {
        /** The splash's listener for the splash interstitial's events, while the splash waits for it. */
        var listener: AdStateCallback? = null
    }

    /**
     * Premium users, and activities that are finishing or destroyed, get no load and leave the
     * state callback unchanged.
     */
    final override fun loadAd(activity: Activity) {
        if (IapManager.isPremium()) return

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

        /**
         * A null owner.callback skips navigation, but the companion listener and the bridge are
         * still notified.
         */
        override fun onAdClosed() {
            listener?.onAdClosed()
            FlutterBridge.channel?.loadCameraSplashAd(LazyFactory(1) as () -> Unit)

            val wrapper = owner.callback
            if (wrapper != null) {
                // Exceptions from the splash handler are printed and swallowed so they never
                // escape the ad callback; onAdReady below handles them the same way.
                try {
                    wrapper.resetStateAndLaunch()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onAdReady() {
            FlutterBridge.channel?.loadSplashAdOnMainThread(
                "camera_ad_splash_full_ad",
                false,
                LazyFactory(1) as () -> Unit
            )

            val wrapper = owner.callback
            if (wrapper != null) {
                try {
                    wrapper.proceedToNext()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onAdShown() {
            listener?.onAdShown()
            FlutterBridge.channel?.loadSplashAdOnMainThread(
                "camera_ad_splash_full_ad",
                true,
                LazyFactory(1) as () -> Unit
            )
        }

        /**
         * Forwards the load result to the companion listener before the bridge call, as onAdClosed
         * and onAdShown do.
         */
        override fun onAdLoaded(isLoaded: Boolean) {
            listener?.onAdLoaded(isLoaded)
            FlutterBridge.channel?.loadCameraSplashAdWithFlag(
                LazyFactory(1) as () -> Unit
            )
        }
    }
}
