/*
 * Forwards the Mobile Ads SDK's banner lifecycle events to a NativeAdLoader holder, and each event
 * also calls getPlacementKey on it. A click notifies the holder's callback and records an
 * interaction; if the holder then reports that it needs destroying, its ad view is detached and
 * the holder is destroyed. A failed load clears isLoading before the callback hears of the
 * failure.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import ads.NativeAdLoader

class BannerAdListener(
    val adHolder: NativeAdLoader,
    val appContext: Context,
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        adHolder.apply {
            callback?.onAdClicked()
            getPlacementKey()
            onAdInteraction(appContext)
            // The view is detached from its parent first, and any failure there is only printed,
            // so destroy(appContext) still runs whenever needsDestroy returns true.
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
        adHolder.callback?.onAdClosed()
        adHolder.getPlacementKey()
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
        adHolder.getPlacementKey()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        adHolder.getPlacementKey()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adHolder.getPlacementKey()
    }

    override fun onAdOpened() {
        super.onAdOpened()
        adHolder.getPlacementKey()
    }
}
