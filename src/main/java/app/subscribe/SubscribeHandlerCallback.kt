/*
 * A handler callback for the subscribe page that acts only on a message whose what is 10. That
 * message ends the progress state, shows the restore-failed dialog and logs an event. Other
 * messages are passed through.
 */
package app.subscribe

import android.os.Handler
import android.os.Message
import app.core2.EventValidator
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal class SubscribeHandlerCallback(private val activity: SubscribeActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        // Delayed message: stop waiting and show the error dialog
        if (msg.what == 10) {
            try {
                with(activity) {
                    // The progress flag is cleared before the dialog is dismissed, the same order
                    // used in maybePaySuccessOrShowNoPurchase.
                    progressShowing = false
                    dismissProgressDialog()

                    showRestoreFailedDialog()

                    EventValidator.logEvent(
                        this,
                        Strings.decode("", ""),
                        Strings.decode("", "")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, even for message 10.
        return false
    }
}
