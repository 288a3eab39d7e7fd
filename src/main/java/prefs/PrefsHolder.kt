package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file. Every reader and writer of a prefs key ("ps_st", "ps_dft", "pb_kop",
 * "ps_fui", "ps_oad" ...) goes through the shared instance.
 */
class PrefsHolder private constructor(context: Context) {

    val appContext: Context = context.applicationContext ?: context

    val prefs: SharedPreferences = appContext.getSharedPreferences(appContext.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Set once the "shown after splash" flag has been written in this process. */
    var flagSaved: Boolean = false

    fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun saveBooleanAndApply(key: String, value: Boolean) = putBoolean(key, value)

    /** Marks a one-time flag as done. */
    fun markFlag(key: String) = putBoolean(key, true)

    fun saveFlag(key: String) = putBoolean(key, true)

    fun isAlreadySave(): Boolean = prefs.getBoolean(KEY_ALREADY_SAVE, false)

    fun setAlreadySave(value: Boolean) = putBoolean(KEY_ALREADY_SAVE, value)

    companion object {
        private const val KEY_ALREADY_SAVE = "already_save_media"

        @Volatile
        private var instance: PrefsHolder? = null

        @JvmStatic
        fun getInstance(context: Context): PrefsHolder =
            instance ?: synchronized(this) { instance ?: PrefsHolder(context).also { instance = it } }

        @JvmStatic
        fun get(context: Context): PrefsHolder = getInstance(context)
    }
}
