/*
 * Fragment base that measures visible time. onResume records a start once, and onPause sends the
 * whole seconds since then to EventValidator under time_user1_<id> or time_user2_<id>, chosen by
 * UserPrefs.isFirstOpen.
 */
package app.base

import app.core2.EventValidator
import java.util.concurrent.TimeUnit
import app.settings.UserPrefs

abstract class TimedFragment : BaseViewBindingFragment() {
    var isTimerRunning = false
    var resumeNanos = 0L

    override fun onResume() {
        super.onResume()
        // Start timer when fragment becomes visible
        if (!isTimerRunning) {
            resumeNanos = System.nanoTime()
            isTimerRunning = true
        }
    }

    override fun onPause() {
        val ctx = context
        if (ctx != null) {
            val nanos = System.nanoTime()
            // Rounded down to whole seconds, so 2.9 s reports 2.
            val elapsedSeconds = TimeUnit.NANOSECONDS.toSeconds(nanos - resumeNanos)
            val id = getEventScreenId()
            val userPrefs = UserPrefs.getInstance(ctx)
            val group = if (userPrefs.isFirstOpen) "user1" else "user2"
            val timeEventName = "time_${group}_${id}"
            EventValidator.logEvent(ctx, timeEventName, elapsedSeconds.toString())
        }
        // The reset runs even without a context, when nothing was logged.
        isTimerRunning = false
        resumeNanos = System.nanoTime()
        super.onPause()
    }


    abstract fun getEventScreenId(): String
}
