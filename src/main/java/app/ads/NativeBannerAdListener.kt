/*
 * Forwards banner lifecycle events to a NativeBannerAd holder, and each event also calls
 * getPlacementKey on it. A click notifies the holder's callback and records the interaction; when
 * needsDestroy says so, the holder's view is detached and the holder destroyed. A failed load
 * clears isLoading before the callback is told, and a successful load clears isLoading too.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import ads.home.NativeBannerAd

class NativeBannerAdListener(
    val adHolder: NativeBannerAd,
    val appContext: Context,
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        adHolder.apply {
            callback?.onAdClicked()
            onAdInteraction(appContext)
            getPlacementKey()
            if (needsDestroy(appContext)) {
                try {
                    val view = adView
                    if (view != null) {
                        (view.parent as ViewGroup?)?.removeView(view)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                destroy(appContext)
            }
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        adHolder.apply {
            callback?.onAdClosed()
            getPlacementKey()
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        adHolder.apply {
            isLoading = false
            callback?.apply {
                adHolder.getPlacementKey()
                onAdFailed()
            }
        }
        adHolder.getPlacementKey()    }

    override fun onAdImpression() {
        super.onAdImpression()
        adHolder.getPlacementKey()
    }

    /**
     * Unlike BannerAdListener, a successful load here also clears isLoading, so the flag drops on
     * success as well as on failure.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        adHolder.apply {
            isLoading = false
        }
        adHolder.getPlacementKey()
    }

    override fun onAdOpened() {
        super.onAdOpened()
        adHolder.getPlacementKey()
    }
}
