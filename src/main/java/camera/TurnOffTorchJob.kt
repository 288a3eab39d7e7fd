/*
 * Switches the camera flash from torch mode to off by reading, changing and writing back the
 * camera parameters, and reports any failure to Crashlytics.
 */
package camera

import android.content.Context
import android.hardware.Camera
import com.google.firebase.crashlytics.FirebaseCrashlytics

class TurnOffTorchJob internal constructor(
    private val helper: MainCameraHelper,
    private val context: Context
) {
    // Returns null when there is no camera or no parameters to change.
    suspend fun run(): Unit? {
        try {
            val params = helper.camera?.parameters ?: return null
            val torch =
                params.flashMode == Camera.Parameters.FLASH_MODE_TORCH
            if (torch) params.flashMode =
                Camera.Parameters.FLASH_MODE_OFF
            // Parameters are written back even when torch was not on, so any other flash mode is
            // reapplied unchanged.
            helper.camera?.parameters = params
            return Unit
        } catch (e: Exception) {
            e.printStackTrace()
            // Reporting has its own try so that a Crashlytics failure cannot escape the outer
            // catch.
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // A failure still returns Unit, the same as success.
            return Unit
        }
    }
}
