package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Holds one full-screen (interstitial) ad. Events: a loaded ad is reported by onAdShown (it can be
 * shown now), a load without an ad by onAdReady, a show by onAdLoaded(true), the end of the ad by
 * onAdClosed.
 */
abstract class FullScreenAdCardHolder : AdCardBase() {
    var interstitialAd: InterstitialAd? = null
    private var appContext: Context? = null

    open fun loadAd(activity: Activity) {
        load(activity.applicationContext)
    }

    /** Loads the next ad after one was used. */
    fun reload() {
        appContext?.let { load(it) }
    }

    /** Loads an ad with the given (application) context. */
    fun reloadWith(context: Context) {
        load(context)
    }

    private fun load(context: Context) {
        appContext = context
        if (isLoading || interstitialAd != null) return
        if (isLoadBlocked(context)) {
            onLoadBlocked(context)
            return
        }
        isLoading = true
        stateCallback?.onAdLoading()
        InterstitialAd.load(context, getAdUnitId(context), AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                isLoading = false
                this@FullScreenAdCardHolder.interstitialAd = interstitialAd
                stateCallback?.onAdShown()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoading = false
                stateCallback?.onAdReady()
            }
        })
    }

    /** Shows the held ad; with none held the placement goes on without an ad. */
    fun fetchAd(activity: Activity) {
        showAd(activity)
    }

    fun showAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            stateCallback?.onAdReady()
            return
        }
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                stateCallback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                stateCallback?.onAdClosed()
            }
        })
        ad.show(activity)
        stateCallback?.onAdLoaded(true)
    }
}
