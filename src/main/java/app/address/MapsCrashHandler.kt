/*
 * An uncaught-exception handler that lets two kinds of crash pass quietly, Maps
 * background-snapshot crashes and CannotDeliverBroadcastException, and forwards every other crash
 * to the handler that was the default when this one was built. On the main thread, an ignored
 * crash is reported to Crashlytics and the main looper is started again, so the app keeps
 * processing messages.
 */
package app.address

import android.os.Looper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.util.Log

class MapsCrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * This is read at construction, so the instance must be created before it is passed to
     * setDefaultUncaughtExceptionHandler if it is to hold the previous handler.
     */
    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        // True only when the throwable itself is an IllegalStateException and its full stack trace
        // text, causes included, names a Maps package and carries the background-snapshot message.
        fun isMapsSnapshotCrash(e: Throwable): Boolean {
            val stackTrace = Log.getStackTraceString(e)
            val isMapsRelated = stackTrace.contains("com.google.maps", ignoreCase = true) ||
                                stackTrace.contains("policy_maps_core_dynamite", ignoreCase = true)
            val isBackgroundSnapshot = e is IllegalStateException &&
                                       stackTrace.contains("Can't take a snapshot while executing in the background", ignoreCase = true)
            return isMapsRelated && isBackgroundSnapshot
        }
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        val isMapsCrash = isMapsSnapshotCrash(e)
        val isRemoteServiceException = e.javaClass.name == "android.app.RemoteServiceException\$CannotDeliverBroadcastException"

        if (!isMapsCrash && !isRemoteServiceException) {
            defaultHandler?.uncaughtException(thread, e)
        } else {
            val mainThread = Looper.getMainLooper().thread
            // On any other thread the call just returns, so that thread ends without the crash
            // going any further.
            if (thread == mainThread) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (reportError: Exception) {}

                // Keep the main looper running while the ignored crashes repeat
                while (true) {
                    try {
                        // Looper.loop leaves only by throwing here. Each throwable that is again
                        // one of the two ignored kinds is dropped, and the loop starts over.
                        Looper.loop()
                    } catch (t: Throwable) {
                        val crashCause = t
                        if (!isMapsSnapshotCrash(crashCause) &&
                            crashCause.javaClass.name != "android.app.RemoteServiceException\$CannotDeliverBroadcastException") {
                            // The first throwable of any other kind goes to the previous handler
                            // and ends the loop.
                            defaultHandler?.uncaughtException(Thread.currentThread(), crashCause)
                            break
                        }
                    }
                }
            }
        }
    }
}
