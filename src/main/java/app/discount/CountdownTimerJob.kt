/*
 * Counts down a DiscountCardDialog once per second, reading and decrementing the dialog's
 * millisecond startTime field directly. Each tick splits the remaining time into hours, minutes
 * and seconds, formats them, and passes them to the dialog on Dispatchers.Main. When the time runs
 * out, it cancels and clears the dialog's job and dismisses the dialog on the main thread.
 */
package app.discount

import app.address.cancelQuietly
import app.strings.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class CountdownTimerJob(private val dialog: DiscountCardDialog) {

    /**
     * As an extension on CoroutineScope, isActive reflects the caller's scope. Cancelling that
     * scope ends the loop at the next check, or inside delay.
     */
    suspend fun CoroutineScope.startTimer() {
        while (isActive) {
            // The decrement happens before display. For example, startTime 5000 first shows 0 h 0
            // min 4 s.
            if (dialog.startTime > 0) {
                dialog.startTime -= 1000L

                // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min (125 / 60) and 5 s (3725
                // % 60).
                val hours = (dialog.startTime / 1000L) / 3600L
                val minutes = ((dialog.startTime / 1000L) % 3600L) / 60L
                val seconds = (dialog.startTime / 1000L) % 60L

                val hoursText = String.format(Strings.decode("", ""), hours)
                val minutesText = String.format(Strings.decode("", ""), minutes)
                val secondsText = String.format(Strings.decode("", ""), seconds)

                withContext(Dispatchers.Main) {
                    dialog.setCountdown(
                        hoursText,
                        minutesText,
                        secondsText
                    )
                }
                delay(1000L)
            } else {
                // The job is cancelled, cleared and the dialog dismissed together on the main
                // thread, and then the loop exits.
                withContext(Dispatchers.Main) {
                    val job = dialog.job
                    if (job != null) {
                        job.cancelQuietly()
                    }
                    dialog.job = null
                    dialog.dismiss()
                }
                break
            }
        }
    }
}
