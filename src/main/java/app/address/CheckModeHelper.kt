/*
 * Reads the "is_check_mode" preference once, caches it as an int and reports whether check mode is
 * on.
 */
package app.address

import android.text.TextUtils
import app.core2.AppContextHolder
import prefs.PrefsHolder

object CheckModeHelper {
    var checkModeCache = -1
    var cachedValueA = -1
    var cachedValueB = -1
    var cachedValueC = -1
    var cachedValueD = -1

    fun isCheckMode(): Boolean {
        // -1 means the value has not been read yet. A parse failure also stores -1, so the next
        // call reads the preference again. A stored "1" yields true; "0", an empty value or a
        // missing value yields false.
        if (checkModeCache == -1) {
            checkModeCache = try {
                val modeString = PrefsHolder.get(AppContextHolder.appContext).getString("is_check_mode", "0")
                if (TextUtils.isEmpty(modeString)) {
                    Integer.parseInt("0")
                } else {
                    Integer.parseInt(modeString)
                }
            } catch (e: Exception) {
                -1
            }
        }

        AppContextHolder.appContext
        val mode = checkModeCache
        return mode != -1 && mode == Integer.parseInt("1")
    }
}
