/*
 * Sets the stored Firebase id as the user id in Crashlytics and in Firebase Analytics;
 * AppInitializer launches it only in the main process, after storing that id.
 */
package app.core2

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object InitUserIdCoroutine {

    suspend operator fun invoke() {
        try {
            val crashReporter = FirebaseCrashlytics.getInstance()
            val firebaseId = FirebaseIdHolder.firebaseInstanceId
            
            crashReporter.setUserId(firebaseId)
            
            FirebaseAnalytics.getInstance(AppContextHolder.appContext).setUserId(firebaseId)

        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
}
