package app.model

/** Which camera is open; BACK matches Camera.CameraInfo.facing 0, FRONT facing 1. */
enum class CameraFacing {
    BACK,
    FRONT
}
