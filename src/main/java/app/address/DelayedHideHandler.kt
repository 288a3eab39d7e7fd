/*
 * Hides the owning ZoomController when message 1 arrives; ZoomController re-arms that message two
 * seconds after every zoom update.
 */
package app.address

import android.os.Handler
import android.os.Looper
import android.os.Message

class DelayedHideHandler(
    private val owner: ZoomController,
    looper: Looper,
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1) {
            owner.hide()
        }
    }
}
