/*
 * Calls RecentStampsPicker.refreshItems on the given looper when a message with code 11 arrives;
 * any other code reaches only the base Handler.
 */
package app.dialog

import android.os.Handler
import android.os.Looper
import android.os.Message

class DelayedRefreshHandler(
    val owner: RecentStampsPicker,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 11) {
            owner.refreshItems()
        }
    }
}
