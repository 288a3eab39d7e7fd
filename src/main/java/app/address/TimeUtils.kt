/*
 * Holds shared English time formats and turns a count of seconds into an hours:minutes:seconds
 * string.
 */
package app.address

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtils {

    val TIME_FORMAT = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)

    private val TIME_FORMAT_SHORT = SimpleDateFormat("hh:mm", Locale.ENGLISH)

    object DurationFormatter {
        fun formatDuration(durationSeconds: Long): String {
            // Hours do not wrap: 3725 gives 1:02:05, and 90000 gives 25:00:00.
            val hours = durationSeconds / 3600L
            val minutes = (durationSeconds % 3600L) / 60L
            val seconds = durationSeconds % 60L
            return String.format("%d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
