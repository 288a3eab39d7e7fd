/*
 * Reports whether a boolean flag is set in the app's preferences, reading it on the IO dispatcher.
 * A missing key reads as false.
 */
package app.discount

import android.content.Context
import app.core2.AppContextHolder
import prefs.PrefsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.strings.Strings
object NewGuideUserCheck {
    suspend fun check(): Boolean {
        // Moves the preference read off the caller's thread, so the caller suspends until the
        // value is read.
        return withContext(Dispatchers.IO) {
            val ctx: Context = AppContextHolder.appContext
            val prefs = PrefsHolder.get(ctx)
            val key = Strings.decode("", "")
            prefs.prefs.getBoolean(key, false)
        }
    }
}
