/*
 * Supplies the ad unit id for a full-screen ad placement. It is empty for ad-free users; otherwise
 * it is the first value in AppLinks' ad-unit map, or empty if that map is empty.
 */
package app.address2


import app.strings.Strings
import ads.FullScreenAdLoader
import android.content.Context
import app.address.AppLinks
import app.billing3.IapManager

class SavedAddressProvider : FullScreenAdLoader() {

    override val placementName: String
        get() = Strings.decode("", "")

    override fun getAdUnitId(context: Context): String {
        val popupText: String = if (IapManager.isAdFree()) {
            ""
        } else {
            val map = AppLinks.getAdUnits(context, "")
            if (!map.isEmpty()) {
                map.values.first() as String
            } else {
                ""
            }
        }
        placementName
        return popupText
    }

    /**
     * instance is a nullable, writable slot that this class never assigns.
     */
    companion object {
        // 单例实例
        var instance: SavedAddressProvider? = null
    }
}
