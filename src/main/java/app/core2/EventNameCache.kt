/*
 * Process-wide cache of event names already seen and their SharedPreferences, guarded by lock
 * inside EventValidator.
 */
package app.core2

import android.content.SharedPreferences

object EventNameCache {

    @Volatile
    var eventNames: MutableSet<String>? = null

    @Volatile
    var sharedPreferences: SharedPreferences? = null

    internal val lock = Any()
}
