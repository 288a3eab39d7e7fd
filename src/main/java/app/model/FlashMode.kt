package app.model

import android.hardware.Camera

/** Flash setting; [value] is the Camera.Parameters flash mode string. */
enum class FlashMode(val value: String) {
    AUTO(Camera.Parameters.FLASH_MODE_AUTO),
    ON(Camera.Parameters.FLASH_MODE_ON),
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH)
}
