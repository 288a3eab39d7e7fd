package camera

import android.hardware.Camera
import app.model.FlashMode
import app.model.FlashSettings

/** Puts a stored flash mode into camera parameters when the camera supports it for the capture mode. */
class FlashModeHelper {
    fun applyFlashMode(supported: List<String>, photoMode: Boolean, mode: FlashMode, params: Camera.Parameters) {
        if (supported.contains(mode.value) && FlashSettings.parse(mode.value, photoMode) != null) {
            params.flashMode = mode.value
        }
    }
}
