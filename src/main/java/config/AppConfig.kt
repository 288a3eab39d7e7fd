package config

/**
 * App-wide switches read by the ad code.
 */
object AppConfig {
    /** Whether test ads are forced; off in this build. */
    var flag = false
}
