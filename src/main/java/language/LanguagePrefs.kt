/*
 * Persists the chosen language code under "languageSel" in "language_sp", the key
 * LanguageUtil.loadLanguages reads back.
 */
package language

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object LanguagePrefs {
    @JvmStatic
    fun saveLanguageSel(context: Context, lanSel: String) {
        try {
            var sp: SharedPreferences? = null
            try {
                sp = context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // commit writes synchronously and returns false on failure, which is logged. A null
            // result, from unopened preferences, passes silently.
            val success = sp?.edit()?.putString("languageSel", lanSel)?.commit()
            if (success != null && !success) {
                Log.e("LanguageSp", "languageSel save fail。lanSel = $lanSel")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
