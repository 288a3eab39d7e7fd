package timestamp.geotag.camera.gpsmapcamera.page.stamp

import android.content.Context
import ads.manager.AdManager
import ads.NativeAdLoader
import decoder.StringDecoder
import app.address.AppLinks
import timestamp.geotag.camera.gpsmapcamera.R

class UploadingConfig(layoutId: Int) : NativeAdLoader(layoutId) {

    override fun getAdUnitId(): String {
        return StringDecoder.decode("", "")
    }

    override fun getUploadingNative(context: Context): String {
        if (AdManager.isOffline(context)) return ""
        val links = AppLinks.getLinks(context, "")
        val all = links.values
        return if (!all.isEmpty()) all.first() else ""
    }

    companion object {
        @JvmField
        var instance: UploadingConfig? = null
    }

    object InstanceHolder {
        @JvmStatic
        fun get(act: UploadingActivity): UploadingConfig {
            if (instance == null) instance = UploadingConfig(R.layout.dyAM)
            return instance!!
        }
    }
}
