package timestamp.geotag.camera.gpsmapcamera

import java.security.Permission

/** Thrown in place of the JVM's exit when the app ends its own process (System.exit). */
class AppExit(val status: Int) : SecurityException("the app ended its process with status $status")

/**
 * The host's side of a process exit: the app's signature checks end the process when they refuse,
 * which would end the test JVM too. While installed, an exit raises [AppExit] instead.
 */
object AppExitTrap : SecurityManager() {
    override fun checkPermission(perm: Permission) {}

    override fun checkPermission(perm: Permission, context: Any?) {}

    override fun checkExit(status: Int) {
        throw AppExit(status)
    }

    fun <T> run(block: () -> T): T {
        @Suppress("DEPRECATION")
        System.setSecurityManager(this)
        try {
            return block()
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(null)
        }
    }

    /** The [AppExit] among [e] and its causes, if the app ended itself. */
    fun exitOf(e: Throwable?): AppExit? = generateSequence(e) { it.cause }.filterIsInstance<AppExit>().firstOrNull()
}
