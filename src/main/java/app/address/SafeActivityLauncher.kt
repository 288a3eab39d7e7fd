/*
 * Starts an activity without letting any throwable escape: an Exception or other Throwable from
 * startActivity is recorded with Firebase Crashlytics, and a failure while recording is printed.
 */
package app.address

import android.content.Context
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics

object SafeActivityLauncher {

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?) {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } catch (t: Throwable) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
