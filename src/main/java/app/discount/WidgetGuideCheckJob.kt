/*
 * Reads one Boolean flag from the app's shared preferences holder, returning false when the key is
 * absent. Nothing in the function actually suspends.
 */
package app.discount

import app.core2.AppContextHolder
import prefs.PrefsHolder
import app.strings.Strings
class WidgetGuideCheckJob {
    suspend fun invoke(): Boolean {
        val preferences = PrefsHolder.get(AppContextHolder.appContext)
        return preferences.prefs.getBoolean(Strings.decode("", ""), false)
    }
}
