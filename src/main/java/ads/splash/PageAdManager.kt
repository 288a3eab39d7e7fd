package ads.splash

import android.app.Application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager

/**
 * Full-screen ads per page. [init] sets up the loader with the ad unit of each page key; pages
 * without an ad unit get no ad.
 */
object PageAdManager {
    var loader: Loader? = null

    fun init(app: Application, ids: Map<String, String>, options: AdRequest) {
        loader = Loader(app, ids, options)
    }

    class Loader(val app: Application, val ids: Map<String, String>, val options: AdRequest) {
        private val loaded = HashMap<String, InterstitialAd>()

        /** Loads the page's ad unless one is held (or [force]); the callback gets whether one is ready. */
        fun load(page: String, force: Boolean, callback: (Boolean) -> Unit) {
            val adUnitId = ids[page]
            if (adUnitId == null) {
                callback(false)
                return
            }
            if (!force && loaded.containsKey(page)) {
                callback(true)
                return
            }
            InterstitialAd.load(app, adUnitId, options, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    loaded[page] = interstitialAd
                    callback(true)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    callback(false)
                }
            })
        }

        /** Shows the page's held ad on the current activity; the callback gets whether it was shown. */
        fun show(page: String, callback: (Boolean) -> Unit) {
            val activity = OpenAdManager.currentActivity?.get()
            val ad = loaded.remove(page)
            if (ad == null || activity == null) {
                callback(false)
                return
            }
            ad.show(activity)
            callback(true)
        }
    }
}
