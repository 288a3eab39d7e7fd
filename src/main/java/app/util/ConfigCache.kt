package app.util

/** Remote-config values read once per process; -1 means not read yet. */
object ConfigCache {
    /** "is_iap_show_after_guide": 1 (or unset) shows the subscribe page after the guide. */
    @JvmField
    var iapShowAfterGuide: Int = -1
}
