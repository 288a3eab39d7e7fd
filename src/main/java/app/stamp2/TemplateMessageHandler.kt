/*
 * Runs a self-rescheduling redraw of the activity's first stamp template view. A message with what
 * 1111 cancels the activity's scheduled update and redraws the view. It then posts itself again
 * after the delay reported by the template's time widget. Every message is reported as handled,
 * whatever its code.
 */
package app.stamp2

import android.os.Handler
import android.os.Message
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class TemplateMessageHandler(private val activity: EditTemplateActivity) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1111) {
            try {
                activity.cancelScheduledUpdate()
                activity.stampTemplateView1.postInvalidate()
                // A missing bean or widget leaves the delay at 0, which ends the loop. A delay of
                // 500 also ends it, while 1000 posts the next message one second later.
                var delay = 0L
                activity.stampTemplateView1.showBean?.let {
                    it.templateLoad?.let { timeWidget ->
                        delay = timeWidget.getDelay()
                    }
                }
                // Only keep refreshing when the template asks for an interval of at least a second.
                if (delay >= 1000L) {
                    activity.handler.sendEmptyMessageDelayed(1111, delay)
                }
            } catch (e: Exception) {
                // An exception is logged and no new message is posted, so the refresh stops until
                // something sends 1111 again.
                e.printStackTrace()
            }
        }
        return true
    }
}
