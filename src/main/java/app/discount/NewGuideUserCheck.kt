package app.discount

import android.content.Context
import app.core2.AppContextHolder
import app.prefs.PrefsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.Strings

object NewGuideUserCheck {
    suspend fun check(): Boolean {
        return withContext(Dispatchers.IO) {
            val ctx: Context = AppContextHolder.getAppContext()
            val prefs = PrefsHolder.getInstance(ctx)
            val key = Strings.decode("", "")
            prefs.preferences.getBoolean(key, false)
        }
    }
}
