package app.address

import android.content.Context
import android.content.Intent
import crash.CrashReporter

object SafeActivityLauncher {

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?) {
        // Any failure to start, Errors included, is recorded and swallowed. If recording fails
        // too, it is only printed.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                CrashReporter.getInstance().record(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } catch (t: Throwable) {
            try {
                CrashReporter.getInstance().record(t)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
