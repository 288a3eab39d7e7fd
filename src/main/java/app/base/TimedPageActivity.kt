/*
 * Activity base that logs a show event on each start and a time event on each pause. Both are
 * named with user1 or user2 from UserPrefs.isFirstOpen and a page id. The id is the intent's
 * page_event_id extra, or else getPageEventId. onResume starts the timer once, and onPause reports
 * and then resets, so each visible stretch is measured separately.
 */
package app.base

import android.content.Intent
import app.core2.EventValidator
import java.util.concurrent.TimeUnit
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

abstract class TimedPageActivity : EdgeToEdgeBaseActivity() {
    var isTimerRunning = false
    var resumeNanos = 0L

    override fun onResume() {
        super.onResume()
        // Start timer when page becomes visible
        if (!isTimerRunning) {
            resumeNanos = System.nanoTime()
            isTimerRunning = true
        }
    }

    override fun onPause() {
        reportTimeSpent()
        resetTimer()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // MainActivity gets no show event here, though its time events are still sent on pause.
        if (this is MainActivity) return
        val intent: Intent? = intent
        // For example, extra camera with isFirstOpen false gives show_user2_camera.
        val id = intent?.getStringExtra("page_event_id") ?: getPageEventId()
        val userPrefs = UserPrefs.getInstance(this)
        val group = if (userPrefs.isFirstOpen) "user1" else "user2"
        val eventName = "show_${group}_${id}"
        EventValidator.logEvent(this, eventName, "")
    }

    abstract fun getPageEventId(): String

    /**
     * Report elapsed time since resume as an analytics time event.
     */
    open fun reportTimeSpent() {
        val nanos = System.nanoTime()
        // Whole seconds, rounded down; the start was set by onResume or the last reset.
        val elapsedSeconds = TimeUnit.NANOSECONDS.toSeconds(nanos - resumeNanos)
        val intent: Intent? = intent
        val id = intent?.getStringExtra("page_event_id") ?: getPageEventId()
        val isFirstOpen = UserPrefs.getInstance(this).isFirstOpen
        val group = if (isFirstOpen) "user1" else "user2"
        val timeEventName = "time_${group}_${id}"
        EventValidator.logEvent(this, timeEventName, elapsedSeconds.toString())
    }

    /**
     * Reset timer without reporting.
     */
    fun resetTimer() {
        // Because isTimerRunning is false, the next onResume sets a fresh start time.
        isTimerRunning = false
        resumeNanos = System.nanoTime()
    }
}
