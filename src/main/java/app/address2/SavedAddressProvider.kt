package app.address2

import ads.FullScreenAdLoader
import android.content.Context
import app.address.AppLinks
import app.billing.AdFreeChecker

class SavedAddressProvider : FullScreenAdLoader() {

    override fun j(): String {
        return B6.r_2.f("", "")
    }

    override fun i(context: Context): String {
        val popupText: String = if (AdFreeChecker.isAdFree(context)) {
            ""
        } else {
            val map = AppLinks.getStringMap(context, "")
            if (!map.isEmpty()) {
                I9.q_2.E(map.values) as String
            } else {
                ""
            }
        }
        j()
        return popupText
    }

    companion object {
        // 单例实例
        var instance: SavedAddressProvider? = null
    }
}
