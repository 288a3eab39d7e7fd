package util

/** Process-wide launch state, cleared by the splash on start. */
object LaunchFlags {
    @JvmField var handled = false
    @JvmField var pending = false
}
