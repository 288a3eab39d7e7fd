package splash.coroutines

import text.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder

internal suspend fun canNotGoToSubscribeCheck(): Boolean? {
    val k = Strings.decode("", "")
    return PrefsHolder.getInstance(AppContextHolder.getAppContext()).prefs.getBoolean(k, false)
}
