package app.model

import timestamp.geotag.camera.gpsmapcamera.R

/** Delayed (timer) shot; cycled in order by the camera page, 0 seconds shoots at once. */
enum class ShootingMode(val delaySeconds: Int, val iconRes: Int) {
    DELAY_OFF(0, R.drawable.camera_ic_timer_off),
    DELAY_3S(3, R.drawable.camera_ic_timer_3),
    DELAY_5S(5, R.drawable.camera_ic_timer_5),
    DELAY_10S(10, R.drawable.camera_ic_timer_10)
}
