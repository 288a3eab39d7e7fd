package remoteconfig

/**
 * The app's remote config values (flags such as "take_camera_result", "refresh_loc_dis"). Remote
 * config is not served here, so every key reads as the default the caller gives.
 */
object RemoteConfig {
    @JvmStatic
    fun getInstance(): RemoteConfig = this

    @JvmStatic
    fun getString(key: String, defaultValue: String): String = defaultValue
}
