/*
 * When UserPrefs reports the first app open, this stores true under a key from Strings.decode,
 * using the application context; otherwise it does nothing.
 */
package splash.coroutines

import app.strings.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder
import app.settings.UserPrefs

internal suspend fun judgeIsNewUserAction() {
    if (!UserPrefs.getInstance(AppContextHolder.appContext).isFirstOpen()) return
    val k = Strings.decode("", "")
    PrefsHolder.getInstance(AppContextHolder.appContext).setBoolean(k, true)
}
