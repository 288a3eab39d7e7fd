package splash.coroutines

import app.core2.AppContextHolder
import app.settings.UserPrefs

internal suspend fun needShowLanguageCheck(): Boolean {
    if (!UserPrefs.getInstance(AppContextHolder.getAppContext()).isFirstOpen()) {
        AppContextHolder.getAppContext()
        return false
    }
    return true
}
