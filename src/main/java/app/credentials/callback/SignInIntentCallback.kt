/*
 * Launches the PendingIntent's sender for a get sign-in intent request on the hidden activity,
 * using the given request code, after setting flag b. A SendIntentException is reported through
 * activity.a as GET_UNKNOWN with the exception message.
 */
package app.credentials.callback

import android.app.PendingIntent
import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity

/**
 * Enables on success callback on get sign-in intent request.
 */
class SignInIntentCallback(private val activity: HiddenActivity, private val requestCode: Int) :
    (PendingIntent) -> Unit {
    override fun invoke(intent: PendingIntent) {
        try {
            activity.b = true
            // A null fill-in intent and zero flag values keep the sender as it was built. The
            // result comes back under requestCode.
            activity.startIntentSenderForResult(
                intent.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: IntentSender.SendIntentException) {
            activity.a(
                activity.a!!, "GET_UNKNOWN",
                "During get sign-in intent, one tap ui intent sender failure: " + e.message
            )
        }
    }
}
