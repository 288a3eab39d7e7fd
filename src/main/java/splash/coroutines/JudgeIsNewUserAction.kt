package splash.coroutines

import text.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder
import app.settings.UserPrefs

internal suspend fun judgeIsNewUserAction() {
    if (!UserPrefs.getInstance(AppContextHolder.getAppContext()).isFirstOpen()) return
    val k = Strings.decode("", "")
    PrefsHolder.getInstance(AppContextHolder.getAppContext()).setBoolean(k, true)
}
