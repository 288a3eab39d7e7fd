package app.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Stores the loaded native ad on its card holder, clears isLoading, then reports the ad as ready
 * to show.
 */
class NativeCardAdLoadListener(
    val appContext: Context,
    val adHolder: NativeAdCardHolder,
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        adHolder.isLoading = false
        adHolder.nativeAd = nativeAd
        adHolder.stateCallback?.onAdShown()
    }
}
