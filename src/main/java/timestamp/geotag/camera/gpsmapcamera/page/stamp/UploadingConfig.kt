/*
 * Configures the native ad for the uploading screen as one shared companion instance, which
 * UploadingActivity creates lazily, gives its callback and tears down. getAdUnitId returns an
 * empty string for ad-free users.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import android.content.Context
import app.billing3.IapManager
import ads.NativeAdLoader
import app.strings.Strings
import app.address.AppLinks
import timestamp.geotag.camera.gpsmapcamera.R

class UploadingConfig(layoutId: Int) : NativeAdLoader(layoutId) {

    override val placementName: String
        get() = Strings.decode("", "")

    override fun getAdUnitId(context: Context): String {
        if (IapManager.isAdFree()) return ""
        val links = AppLinks.getAdUnits(context, "")
        val all = links.values
        // Returns the first value of the fetched map, or an empty string when the map is empty.
        return if (!all.isEmpty()) all.first() else ""
    }

    companion object {
        @JvmField
        var instance: UploadingConfig? = null
    }

    object InstanceHolder {
        @JvmStatic
        fun get(act: UploadingActivity): UploadingConfig {
            if (instance == null) instance = UploadingConfig(R.layout.layout_native_uploading)
            return instance!!
        }
    }
}
