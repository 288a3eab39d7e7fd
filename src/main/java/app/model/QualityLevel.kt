package app.model

import timestamp.geotag.camera.gpsmapcamera.R

/** Result picture/video size level, stored by name; keys of the camera size tables. */
enum class QualityLevel(val labelRes: Int) {
    LOW(R.string.camera_quality_low),
    STANDARD(R.string.camera_quality_standard),
    High(R.string.camera_quality_high)
}
