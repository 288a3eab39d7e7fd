/*
 * Supplies the splash placement name and its ad unit id, which is empty when AdUnits has no entry
 * for it. InterstitialGate checks the shared instance.
 */
package interstitial

import android.content.Context
import ads.InterstitialAdLoader
import util.AdUnits

/**
 * The splash's full-screen ad.
 */
class SplashInterstitialAd : InterstitialAdLoader() {
    override val placementName: String
        get() = "camera_ad_splash_full_ad"

    override fun getAdUnitId(context: Context): String = AdUnits.ids[placementName] ?: ""

    companion object {
        var instance: SplashInterstitialAd? = null
    }
}
