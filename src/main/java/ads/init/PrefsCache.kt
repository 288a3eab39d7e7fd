/*
 * Lazily opens one private SharedPreferences file and keeps it; prefs stays null until getPrefs
 * first runs, while editor and cachedFlag are filled elsewhere.
 */
package ads.init

import android.content.Context
import android.content.SharedPreferences

object PrefsCache {
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    var cachedFlag: Boolean? = null

    fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_tai_chi", Context.MODE_PRIVATE)
        }
        return prefs!!
    }
}
