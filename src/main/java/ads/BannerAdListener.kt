/*
 * Maps ad state events onto an AdaptiveBannerAd: when the ad becomes ready it destroys the
 * delegate using its stored app context, if there is one, and closes the listener, and when the ad
 * is shown it opens the listener.
 */
package ads

import ads.home.AdaptiveBannerAd
import ads.state.AdStateCallback

/**
 * Forwards ad state events to an [AdaptiveBannerAd] and its listener.
 */
class BannerAdListener(
    val delegate: AdaptiveBannerAd,
) : AdStateCallback() {
    override fun onAdLoading() {
        delegate.placementKey
    }

    override fun onAdClosed() {
        delegate.placementKey
    }

    override fun onAdReady() {
        delegate.placementKey
        delegate.appContext?.let { delegate.destroy(it) }
        delegate.listener?.close()
    }

    override fun onAdShown() {
        delegate.placementKey
        delegate.listener?.open()
    }

    override fun onAdLoaded(isLoaded: Boolean) {
        delegate.placementKey
    }
}
