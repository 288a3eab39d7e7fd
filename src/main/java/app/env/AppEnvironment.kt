package app.env

/** Set in release environments; while null, debug output (the advertising id log) is written. */
object AppEnvironment {
    var marker: Any? = null
}
