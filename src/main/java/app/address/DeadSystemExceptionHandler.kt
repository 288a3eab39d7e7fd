/*
 * Exits the process with status 0 when an uncaught throwable's text contains DeadSystemException;
 * any other throwable goes to previousHandler, if one is set.
 */
package app.address

class DeadSystemExceptionHandler : Thread.UncaughtExceptionHandler {

    @JvmField
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, t: Throwable) {
        val name = try {
            t.toString().contains("DeadSystemException", false)
        } catch (e: Exception) {
            false
        }

        if (name) {
            try {
                System.exit(0)
                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
            } catch (e: Exception) {
                // Whatever escapes the exit attempt is reported again through this handler and
                // reaches previousHandler unless its text also names DeadSystemException.
                uncaughtException(
                    Thread.currentThread(),
                    e
                )
            }
        } else if (previousHandler != null) {
            previousHandler!!.uncaughtException(thread, t)
        }
    }
}
