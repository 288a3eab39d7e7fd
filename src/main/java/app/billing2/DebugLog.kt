package app.billing2

import android.util.Log

/** Billing debug lines to logcat. */
object DebugLog {
    fun log(message: String?) {
        Log.d("Billing", message ?: "")
    }
}
