/*
 * Hands the platform file provider a device-protected storage context, creating one unless the
 * given context already is one, so its file paths resolve in device-protected storage; setup
 * exceptions are only printed.
 */
package timestamp.geotag.camera.gpsmapcamera.provider

import android.content.Context
import android.content.pm.ProviderInfo

class CameraFileProvider : androidx.core.content.FileProvider() {


    override fun attachInfo(context: Context, info: ProviderInfo) {
        try {
            super.attachInfo(
                if (context.isDeviceProtectedStorage) {
                    context
                } else {
                    context.createDeviceProtectedStorageContext()
                }, info
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
