package app.discount

import app.core2.AppContextHolder
import app.prefs.PrefsHolder
import app.strings.Strings

class WidgetGuideCheckJob {
    suspend fun invoke(): Boolean {
        val preferences = PrefsHolder.getInstance(AppContextHolder.getAppContext())
        return preferences.prefs.getBoolean(Strings.decode("", ""), false)
    }
}
