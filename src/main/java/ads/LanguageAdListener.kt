/*
 * Reports the language screen ad to FlutterBridge.channel under the key_select_language_ad key,
 * passing false when the ad becomes ready and true when it is shown, and does nothing while it
 * loads.
 */
package ads

import ads.splash.FlutterBridge
import ads.state.AdStateCallback

/**
 * Reports language screen ad events.
 */
class LanguageAdListener : AdStateCallback() {
    override fun onAdLoading() {}

    override fun onAdReady() {
        FlutterBridge.channel?.loadSplashAdOnMainThread(
            "key_select_language_ad",
            false,
            ViewHolderFactoryE(0)
        )
    }

    override fun onAdShown() {
        FlutterBridge.channel?.loadSplashAdOnMainThread(
            "key_select_language_ad",
            true,
            ViewHolderFactoryD(0)
        )
    }
}
