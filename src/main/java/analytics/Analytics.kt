package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.billing3.IapManager
import app.core2.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's event and log reporting: events go to Firebase Analytics, exceptions to Crashlytics,
 * log lines to the system log.
 */
open class Analytics(val kind: Int) {

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun logEvent(name: String) {
        logEvent(AppContextHolder.appContext, name, "")
    }

    companion object {
        private const val TAG = "Analytics"
        private val instance = Analytics(0)

        fun getInstance(): Analytics = instance

        fun log(message: String) {
            Log.d(TAG, message)
        }

        fun logException(throwable: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

        fun logEvent(context: Context, name: String) = logEvent(context, name, null as Bundle?, true)

        fun logEvent(context: Context, name: String, params: Bundle?, checked: Boolean) {
            FirebaseAnalytics.getInstance(context).b(params ?: Bundle(), name)
        }

        fun logEvent(context: Context, name: String, value: String) {
            val params = Bundle()
            params.putString("value", value)
            FirebaseAnalytics.getInstance(context).b(params, name)
        }

        /** Ads are off for users who bought premium or ad removal. */
        fun isAdsDisabled(context: Context): Boolean = IapManager.isAdFree()
    }
}
