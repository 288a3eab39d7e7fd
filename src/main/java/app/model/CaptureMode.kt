package app.model

/** What the camera page shoots; stored by name ("ps_scm"). */
enum class CaptureMode {
    PHOTO,
    VIDEO
}
