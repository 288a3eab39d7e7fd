/*
 * Writes the current Firebase id into coreDataStore together with the migration flag in one edit,
 * so later GetUserIdCoroutine reads skip the old store. A failed write is logged and sent to
 * Crashlytics instead of being thrown.
 */
package app.core2

import androidx.datastore.preferences.core.edit
import app.logger.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object SaveUserIdCoroutine {

    suspend operator fun invoke() {
       try {
           CoreDataStore.coreDataStore.edit {
               val firebaseId = FirebaseIdHolder.firebaseInstanceId
               it[CoreDataStore.USER_ID_KEY] = firebaseId
               it[CoreDataStore.HAS_MIGRATED_KEY] = true
           }
       } catch (ignored: Exception) {
           AppLogger.forTag("CoreStoreModel").d(ignored, "saveUserId error")
           FirebaseCrashlytics.getInstance().recordException(ignored)
       }
    }
}
