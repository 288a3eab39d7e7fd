/*
 * Counts down the remaining discount time once per second on the home screen, using a
 * remaining-time field stored on the activity. Each tick formats hours, minutes and seconds and,
 * on the main thread, updates the header, the progress dialog and the page view model. The loop
 * ends when the coroutine is cancelled or the time runs out; in the second case it first
 * dispatches a dismiss action.
 */
package app.discount

import app.strings.Strings
import discount.DiscountAction
import discount.getRemainingDiscountMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

suspend fun HomeActivity.startTimer() {
    elapsedMillis = getRemainingDiscountMillis()
    while (currentCoroutineContext().isActive) {
        // A start value of zero or less dismisses at once, with no countdown shown.
        if (elapsedMillis <= 0L) {
            withContext(Dispatchers.Main) {
                getPageViewModel().dispatch(DiscountAction.DismissAction)
            }
            break
        }
        // The decrement happens before formatting: 3,661,500 ms becomes 3,660,500, i.e. 3660 s,
        // shown as 1 h 1 min 0 s. A value that drops below zero still shows zero seconds, and the
        // next pass dismisses.
        elapsedMillis -= 1000L
        val totalSeconds = elapsedMillis / 1000L
        val hours = totalSeconds / 3600L
        val minutes = (totalSeconds % 3600L) / 60L
        val seconds = totalSeconds % 60L
        val countdown1 = String.format(Strings.decode("", ""), hours, minutes, seconds)
        val formattedHours = String.format(Strings.decode("", ""), hours)
        val formattedMinutes = String.format(Strings.decode("", ""), minutes)
        val formattedSeconds = String.format(Strings.decode("", ""), seconds)
        withContext(Dispatchers.Main) {
            setHeaderText(countdown1)
            progressDialog?.setCountdown(formattedHours, formattedMinutes, formattedSeconds)
            getPageViewModel().dispatch(DiscountAction.RefreshDiscountTime(countdown1))
        }
        delay(1000L)
    }
}
