package storage

import app.core2.AppContextHolder
import prefs.PrefsHolder

/** Writes to the app's preferences without a context at hand. */
object LocalStore {
    fun putString(key: String, value: String) {
        PrefsHolder.get(AppContextHolder.appContext).putString(key, value)
    }
}
