package app.model

import timestamp.geotag.camera.gpsmapcamera.R

/** Photo aspect, stored by name ("ps_spt"); order 1:1, 4:3, 16:9 is what the size tables and layout read. */
enum class AspectMode(val iconRes: Int) {
    SCALE_11(R.drawable.camera_ic_scale_11),
    SCALE_43(R.drawable.camera_ic_scale_43),
    SCALE_169(R.drawable.camera_ic_scale_169)
}
