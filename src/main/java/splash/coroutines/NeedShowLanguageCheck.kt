/*
 * Returns true only on the first app open as UserPrefs reports it, and false on every later open.
 */
package splash.coroutines

import app.core2.AppContextHolder
import app.settings.UserPrefs

internal suspend fun needShowLanguageCheck(): Boolean {
    if (!UserPrefs.getInstance(AppContextHolder.appContext).isFirstOpen()) {
        AppContextHolder.appContext
        return false
    }
    return true
}
