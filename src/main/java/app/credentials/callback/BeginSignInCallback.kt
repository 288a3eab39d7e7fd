/*
 * Launches the intent sender carried by a BeginSignInResult on the hidden activity, using the
 * given request code, so the outcome returns to that activity's result handling. Flag b is set
 * before the launch. If sending fails, activity.a is called with GET_UNKNOWN and a message that
 * includes the exception text.
 */
package app.credentials.callback

import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity
import com.google.android.gms.auth.api.identity.BeginSignInResult

/**
 * Callback for a get request via begin sign in.
 */
class BeginSignInCallback(private val activity: HiddenActivity, private val requestCode: Int) :
    (BeginSignInResult) -> Unit {
    override fun invoke(result: BeginSignInResult) {
        try {
            activity.b = true
            // No fill-in intent is given, and the flag masks and extra flags are all zero, so the
            // sender is launched exactly as it was built.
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
                activity.a!!, "GET_UNKNOWN",
                "During begin sign in, one tap ui intent sender failure: " + e.message
            )
        }
    }
}
