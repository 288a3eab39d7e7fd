/*
 * Reads the stored user id and falls back to the older alpha_core_store when the migration flag is
 * unset; in that case it also launches SaveUserIdCoroutine. Read errors are logged and treated as
 * empty preferences, so a missing id comes back as an empty string rather than an exception.
 */
package app.core2

import android.util.Log
import androidx.datastore.preferences.core.emptyPreferences
import app.logger.AppLogger
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object GetUserIdCoroutine {

    suspend operator fun invoke(): String {
        var id: String = ""
        CoreDataStore.coreDataStore.data
            .catch {
                AppLogger.forTag("CoreStoreModel").d(it, "get UserId error")
                emit(emptyPreferences())
            }
            .first { pre ->
                id = pre[CoreDataStore.USER_ID_KEY] ?: ""
                val hasMigrate = pre[CoreDataStore.HAS_MIGRATED_KEY] ?: false
                if (!hasMigrate) {
                    with(CoreDataStore) { AppContextHolder.appContext.coreDataStoreDelegate }.data
                        .catch {
                            AppLogger.forTag("CoreStoreModel").d(it, "get UserId error")
                            emit(emptyPreferences())
                        }
                        .first { delegatePre ->
                            id = delegatePre[CoreDataStore.USER_ID_KEY] ?: ""
                            // This runs on the shared scope, so the caller does not wait for the
                            // migration write.
                            AppContextHolder.scope.launch {
                                SaveUserIdCoroutine()
                            }
                            true
                        }
                }
                true
            }
        AppLogger.forTag("CoreStoreModel").log(Log.DEBUG, null, "get userId success $id")
        return id
    }
}
