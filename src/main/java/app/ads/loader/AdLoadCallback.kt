package app.ads.loader

import android.content.Context
import app.ads.RatingAdCardHolder
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Stores the loaded native ad on its rating card holder, clears isLoading, then reports the ad as
 * ready to show.
 */
class AdLoadCallback(
    val adHolder: RatingAdCardHolder,
    val appContext: Context,
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        adHolder.isLoading = false
        adHolder.nativeAd = nativeAd
        adHolder.stateCallback?.onAdShown()
    }
}
