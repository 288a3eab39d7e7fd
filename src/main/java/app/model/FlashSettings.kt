package app.model

/** Stored flash mode for each camera (back/front) and capture mode (photo/video). */
class FlashSettings {
    var backPhotoFlash: FlashMode = FlashMode.AUTO
    var backVideoFlash: FlashMode = FlashMode.OFF
    var frontPhotoFlash: FlashMode = FlashMode.AUTO
    var frontVideoFlash: FlashMode = FlashMode.OFF

    companion object {
        /** Maps a Camera.Parameters flash string to a mode usable in photo (off/auto/on) or video (off/torch); else null. */
        fun parse(value: String, photoMode: Boolean): FlashMode? {
            val mode = FlashMode.values().firstOrNull { it.value == value } ?: return null
            return if (photoMode) mode.takeIf { it != FlashMode.TORCH }
            else mode.takeIf { it == FlashMode.OFF || it == FlashMode.TORCH }
        }
    }
}
