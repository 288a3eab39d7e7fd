package adapter

import ads.state.AdStateCallback
import splash.SplashAdCallback

/**
 * Passes an open or interstitial splash ad's events on to the splash: no ad (onAdReady) or an ad not shown counts as
 * failed, a closed ad as closed.
 */
open class OpenAdListenerAdapter(val callback: SplashAdCallback) : AdStateCallback() {
    override fun onAdLoaded(isLoaded: Boolean) {
        if (!isLoaded) {
            callback.onAdFailed()
        }
    }

    override fun onAdReady() {
        callback.onAdFailed()
    }

    override fun onAdShown() {
        callback.onAdShown()
    }

    override fun onAdClosed() {
        callback.onAdClosed()
    }
}
