// Stand-in for Firebase heartbeat storage's date keys (HeartBeatInfoStorage, package-private in firebase-common,
// whose date format is private): keyFor(millis) is the day key of a time, KEY the stored-count key.
package time

import androidx.datastore.preferences.core.longPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class DateKeyProvider {
    fun keyFor(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Date(millis))

    companion object {
        @JvmField
        val KEY = longPreferencesKey("fire-count")
    }
}
