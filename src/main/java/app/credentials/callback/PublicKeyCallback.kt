/*
 * Launches the intent sender of the PendingIntent returned for a public key credential create
 * request, on the hidden activity with the given request code. Flag b is set before the launch. If
 * the sender throws SendIntentException, activity.a receives CREATE_UNKNOWN with the exception
 * message.
 */
package app.credentials.callback

import android.app.PendingIntent
import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity

/**
 * Enables on success callback on public key credential create request.
 */
class PublicKeyCallback(
    private val activity: HiddenActivity,
    private val requestCode: Int
) : (PendingIntent) -> Unit {
    override fun invoke(result: PendingIntent) {
        try {
            activity.b = true
            // Passes a null fill-in intent, zero masks and zero extra flags, so the result returns
            // to this activity under requestCode unchanged.
            activity.startIntentSenderForResult(
                result.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: IntentSender.SendIntentException) {
            activity.a(
                activity.a!!,
                "CREATE_UNKNOWN",
                (("During public key credential, found IntentSender failure on public key creation: "
                        + e.message))
            )
        }
    }
}
