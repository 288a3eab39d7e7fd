/*
 * Each message whose what equals the view's current mode invalidates the view, runs its optional
 * update listener and requeues itself after 1000 ms, so some other code must send the first one.
 * Messages with any other what are ignored.
 */
package app.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import timestamp.geotag.camera.gpsmapcamera.view.CompassContentView

/** Redraws the compass once a second while the view stays attached. */
class CompassRedrawHandler(
    @JvmField val view: CompassContentView,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val compassView = view
        val what = compassView.mode
        if (msg.what == what) {
            compassView.postInvalidate()
            val updateListener = compassView.updateListener
            if (updateListener != null) {
                updateListener()
            }
            // Clearing pending copies first leaves at most one message queued.
            this.removeMessages(what)
            if (compassView.isAttachedToWindow()) {
                this.sendEmptyMessageDelayed(what, 1000L)
            }
        }
    }
}
