/*
 * Each Tagged logger reads the shared config on every call, so a new config.level applies at once;
 * Tagged writes under its own tag, not config.tag.
 */
package app.logger

import android.util.Log

/** Logcat logger: one tag per caller, messages below the configured level are dropped. */
object AppLogger {

    class Config {
        var tag: String = "AppLogger"
        var level: Int = Log.VERBOSE
    }

    var config: Config = Config()

    fun forTag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun d(throwable: Throwable?, message: String) = log(Log.DEBUG, throwable, message)

        fun log(priority: Int, throwable: Throwable?, message: String) {
            // Log priorities rise from VERBOSE (2) to ASSERT (7): with level DEBUG, d() passes and
            // a VERBOSE call is dropped.
            if (priority < config.level) return
            Log.println(priority, tag, if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
        }
    }
}
