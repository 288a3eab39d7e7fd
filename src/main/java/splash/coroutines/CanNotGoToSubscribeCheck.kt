/*
 * Returns a boolean preference stored under a key from Strings.decode, or false when that key is
 * absent.
 */
package splash.coroutines

import app.strings.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder

internal suspend fun canNotGoToSubscribeCheck(): Boolean? {
    val k = Strings.decode("", "")
    return PrefsHolder.getInstance(AppContextHolder.appContext).prefs.getBoolean(k, false)
}
