/*
 * Handles the template activity's messages: 1110 either clears initialization or starts location
 * checks, and 1111 drives a self-rescheduling redraw of the template view. Returning true marks
 * every message as handled.
 */
package app.stamp2

import android.os.Handler
import android.os.Message
import app.address.LocationChecker
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

class StampTemplateHandler(private val activity: StampTemplateActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        @Suppress("KotlinConstantConditions")
        when (msg.what) {

            1110 -> {
                // Removing pending copies first stops repeated posts from queuing duplicate runs.
                activity.handler.removeMessages(1110)
                if (activity.stopped) {
                    activity.initialized = false
                } else {
                    LocationChecker.ensureLocationOnStart(activity)
                }
            }

            // Redraws the template and reschedules itself while the template needs periodic refresh.
            1111 -> {
                try {
                    activity.handler.removeMessages(1111)
                    activity.templateView.postInvalidate()
                    val delay = activity.templateView.showBean?.templateLoad?.getDelay() ?: 0L
                    // A delay under one second, or no template, ends the loop; for example, a
                    // delay of 500 stops it, while 1000 redraws every second.
                    if (delay >= 1000L) activity.handler.sendEmptyMessageDelayed(1111, delay)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }
}
