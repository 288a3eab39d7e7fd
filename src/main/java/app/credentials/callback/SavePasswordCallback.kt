/*
 * Launches the intent sender from a SavePasswordResult on the hidden activity, using the given
 * request code, after setting flag b. If the launch fails, activity.a is told CREATE_UNKNOWN with
 * a save-password message that includes the exception text.
 */
package app.credentials.callback

import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity
import com.google.android.gms.auth.api.identity.SavePasswordResult

/**
 * Enables on success callback on save password request via identity.
 */
class SavePasswordCallback(
    private val activity: HiddenActivity,
    private val requestCode: Int
) : (SavePasswordResult) -> Unit {
    override fun invoke(result: SavePasswordResult) {
        try {
            activity.b = true
            // The sender is started with no fill-in intent and no flags, so its result arrives at
            // the activity tagged with requestCode.
            activity.startIntentSenderForResult(
                result.a.intentSender,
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
                "During save password, found UI intent sender failure: " + e.message
            )
        }
    }
}
