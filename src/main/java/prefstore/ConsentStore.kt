package prefstore

import android.content.Context
import gdpr.GdprUtil

/**
 * GDPR consent state of this process: the cached consent status (-1000 = not read yet), whether a
 * consent form is in progress, and the pending backup callback.
 */
object ConsentStore {
    var cachedStatus = -1000

    var inProgress = false

    /** Whether the consent SDK is enabled; the User Messaging Platform is not served in this build. */
    var isEnabled = false

    var callback: GdprUtil.BackupCallback? = null

    /** Copies every entry of the preferences file [from] into the file [to]. */
    fun copyPrefs(context: Context, from: String, to: String) {
        val editor = context.getSharedPreferences(to, Context.MODE_PRIVATE).edit()
        for ((key, value) in context.getSharedPreferences(from, Context.MODE_PRIVATE).all) {
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        editor.apply()
    }

    fun log(context: Context, message: String) {
        GdprUtil.callback?.onMessage(context, message)
    }

    /** Drops the cached consent status, so the next check reads it again. */
    fun flush(context: Context) {
        cachedStatus = -1000
    }

    /** Receives the result of one consent form. */
    class Callback(val context: Context) {
        fun onResult(message: String) {
            inProgress = false
            log(context, message)
        }
    }
}
