/*
 * Runs a redraw loop for a stamp view, once per second. Each refresh message invalidates the view
 * and calls its update listener, and the next message is scheduled only while the view stays
 * attached.
 */
package app.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import timestamp.geotag.camera.gpsmapcamera.view.StampContentsView

val STAMP_REFRESH_INTERVAL_MS = 1000L

/** Redraws a [StampContentsView] once per interval while it is attached. */
class StampHandler(
    val stampView: StampContentsView,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == stampView.refreshMessage) {
            stampView.postInvalidate()
            stampView.updateListener?.invoke()
            // Queued copies are cleared first, so repeated triggers merge into one pending refresh
            // instead of stacking parallel loops.
            removeMessages(stampView.refreshMessage)
            if (stampView.isAttachedToWindow) {
                sendEmptyMessageDelayed(stampView.refreshMessage, STAMP_REFRESH_INTERVAL_MS)
            }
        }
    }
}
