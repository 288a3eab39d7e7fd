package camera

import android.hardware.Camera
import app.logger.LogWriter

/** Logs camera errors (e.g. server died) reported by the legacy camera. */
class CameraErrorCallback : Camera.ErrorCallback {
    override fun onError(error: Int, camera: Camera?) {
        try {
            LogWriter.enqueue("camera error $error", "activity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
