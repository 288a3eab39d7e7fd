package app.ads

import android.content.Context

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Stores the loaded ad on the holder, clears isLoading, then notifies the callback.
 */
class NativeAdLoadListener(
    val appContext: Context,
    val adHolder: MediaAdCardHolder,
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nattiveAd: NativeAd) {
        val loadedAd = nattiveAd as NativeAd
        adHolder.apply {
            getPlacementKey()
            isLoading = false
            nativeAd = loadedAd
            stateCallback?.onAdShown()
        }

        // The paid-event listener is tied to this specific ad instance.
        nattiveAd.setOnPaidEventListener(PaidEventListener(adHolder, appContext, loadedAd))
    }
}
