/*
 * Loads one app-open ad and shows it once. getAd fills appOpenAd and stamps loadTime; show reads
 * them back through isAdAvailable, hands the ad over and reports each step to listener. The
 * companion keeps one shared controller.
 */
package adloader

import ads.openad.OpenAdOwner
import ads.state.AdStateCallback
import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import util.AdUnits

/**
 * Loads and shows the app-open ad. Events go to [listener]: a finished load to onAdLoaded, a show
 * to onAdShown, the end of the ad to onAdClosed, and a show with no ad held to onAdReady. A held ad
 * is used for at most four hours.
 */
class OpenAdController : OpenAdOwner {
    var listener: AdStateCallback? = null
    override var adLoadingListener: AdLoadingListener? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadTime = 0L
    private var isLoading = false

    /**
     * An ad older than 4 * 3600 * 1000 = 14,400,000 ms counts as gone, so getAd requests a fresh
     * one over it.
     */
    fun isAdAvailable(): Boolean =
        appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * 3600 * 1000L

    fun getAd(context: Context) {
        // A request in flight or a fresh ad held makes the call a no-op, so repeated calls start
        // at most one request.
        if (isLoading || isAdAvailable()) return
        val adUnitId = AdUnits.ids[PAGE_KEY]
        // isLoading is not set on this path, so a later call can try again.
        if (adUnitId == null) {
            listener?.onAdLoaded(false)
            return
        }
        isLoading = true
        listener?.onAdLoading()
        AppOpenAd.load(context, adUnitId, AdUnits.options, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                isLoading = false
                this@OpenAdController.appOpenAd = appOpenAd
                loadTime = System.currentTimeMillis()
                listener?.onAdLoaded(true)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoading = false
                listener?.onAdLoaded(false)
            }
        })
    }

    fun show(activity: Activity) {
        val ad = appOpenAd
        if (ad == null || !isAdAvailable()) {
            listener?.onAdReady()
            return
        }
        // Cleared before showing, so a second show finds nothing and reports onAdReady instead of
        // reusing the ad.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener?.onAdClosed()
            }

            // A failed show ends like a dismissed one, so whatever waits on onAdClosed still moves
            // on.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                listener?.onAdClosed()
            }
        })
        ad.show(activity)
        listener?.onAdShown()
    }

    companion object {
        const val PAGE_KEY = "open_ad"

        @get:JvmName("currentInstance")
        var instance: OpenAdController? = null

        /**
         * Creates the controller on first call and reuses it afterwards.
         */
        fun getInstance(): OpenAdController = instance ?: OpenAdController().also { instance = it }
    }
}
