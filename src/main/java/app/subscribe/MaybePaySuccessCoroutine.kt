/*
 * Ends the restore wait on the subscribe page and picks the outcome. Premium users are logged and
 * passed to onPaySuccess with true. Everyone else gets an event and the restore-failed dialog.
 */
package app.subscribe

import app.billing3.IapManager
import app.core2.EventValidator
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal fun SubscribeActivity.maybePaySuccessOrShowNoPurchase() {
        // Drops all pending messages and callbacks on the handler, so an earlier delayed message
        // cannot fire after this result.
        handler.removeCallbacksAndMessages(null)
        progressShowing = false
        dismissProgressDialog()

        if (IapManager.isPremium()) {
            logEvent(
                Strings.decode("", ""),
                Strings.decode("", ""),
                Strings.decode("", "")
            )
            onPaySuccess(Strings.decode("", ""), true)
        } else {
            EventValidator.logEvent(this, Strings.decode("", ""), Strings.decode("", ""))
            // Ad-free users still get onPaySuccess with false, and the restore-failed dialog is
            // shown after it too.
            if (IapManager.isAdFree()) {
                onPaySuccess(Strings.decode("", ""), false)
            }
            showRestoreFailedDialog()
        }
    }
