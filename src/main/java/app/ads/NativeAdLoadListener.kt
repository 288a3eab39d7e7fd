package app.ads

import android.content.Context

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.zzbzd

/**
 * Stores the loaded ad on the holder, clears isLoading, then notifies the callback. The cast
 * throws ClassCastException for any other NativeAd implementation.
 */
class NativeAdLoadListener(
    val appContext: Context,
    val adHolder: MediaAdCardHolder,
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nattiveAd: NativeAd) {
        val loadedAd = nattiveAd as zzbzd
        adHolder.apply {
            getPlacementKey()
            isLoading = false
            nativeAd = loadedAd
            callback?.onAdLoaded()
        }

        // The paid-event listener is tied to this specific ad instance.
        nattiveAd.setOnPaidEventListener(PaidEventListener(adHolder, appContext, loadedAd))
    }
}
