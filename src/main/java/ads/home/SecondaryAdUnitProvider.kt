package ads.home

import android.content.Context
import app.ads.NativeAdCardHolder
import kotlinx.coroutines.Job
import util.AdUnits

/**
 * The secondary native ad card of the home page. [analytics] is the running refresh of the card, if
 * any; a new load stops it first.
 */
class SecondaryAdUnitProvider : NativeAdCardHolder() {
    var analytics: Job? = null

    override val placementName: String
        get() = "home_secondary_native_ad"

    override fun getAdUnitId(context: Context): String = AdUnits.ids[placementName] ?: ""

    companion object {
        var instance: SecondaryAdUnitProvider? = null
    }
}
