package slots

import android.content.Context
import app.ads.FullScreenAdCardHolder
import app.core2.AppContextHolder
import util.AdUnits

/**
 * A second full-screen ad placement, loaded next to the main one.
 */
class ExtraAdSlot : FullScreenAdCardHolder() {
    override val placementName: String
        get() = "extra_full_ad"

    override fun getAdUnitId(context: Context): String = AdUnits.ids[placementName] ?: ""

    fun load() {
        reloadWith(AppContextHolder.appContext)
    }

    companion object {
        var instance: ExtraAdSlot? = null
    }
}
