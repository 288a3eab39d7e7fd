/*
 * Supplies the between-screens placement name and its ad unit id, which is empty when AdUnits has
 * no entry for it, and loads the ad for a given activity.
 */
package screen

import android.app.Activity
import android.content.Context
import app.ads.FullScreenAdCardHolder
import util.AdUnits

/**
 * The full-screen ad shown between screens.
 */
class ScreenAd : FullScreenAdCardHolder() {
    override val placementName: String
        get() = "screen_full_ad"

    override fun getAdUnitId(context: Context): String = AdUnits.ids[placementName] ?: ""

    fun load(activity: Activity) {
        loadAd(activity)
    }

    companion object {
        var instance: ScreenAd? = null
    }
}
