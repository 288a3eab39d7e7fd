/*
 * Supplies the main full-screen placement name and unit id, loads the ad with the application
 * context, and shows it on an activity.
 */
package slots

import android.app.Activity
import app.ads.FullScreenAdCardHolder
import app.core2.AppContextHolder
import android.content.Context
import util.AdUnits

/**
 * The app's main full-screen ad placement.
 */
class MainAdSlot : FullScreenAdCardHolder() {
    override val placementName: String
        get() = "main_full_ad"

    override fun getAdUnitId(context: Context): String = AdUnits.ids[placementName] ?: ""

    fun load() {
        // Loading uses the application context, so no activity is needed until the ad is shown.
        reloadWith(AppContextHolder.appContext)
    }

    /**
     * True only while a loaded interstitial is held.
     */
    fun isReady(): Boolean = interstitialAd != null

    fun show(activity: Activity) {
        showAd(activity)
    }

    companion object {
        var instance: MainAdSlot? = null
    }
}
