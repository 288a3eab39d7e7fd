package app.permission

/** Kinds of permission a screen needs; [value] (also [type]) is the key saved in beans and arguments. */
enum class PermissionResult(val value: String) {
    ALL("all"),
    CAMERA("camera"),
    LOCATION("location"),
    LOCATION_CAMERA("location_camera"),
    MEDIA("media"),
    MEDIA_IMAGE("media_image"),
    MEDIA_VIDEO("media_video"),
    MICROPHONE("microphone"),
    GALLERY("gallery"),
    STORAGE("storage"),
    DENIED("denied"),
    SETTINGS("settings");

    val type: String
        get() = value
}
