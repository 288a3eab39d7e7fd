/*
 * Defines two Preferences DataStores that share the same keys: coreDataStore in the file
 * core_store, whose path is resolved from AppContextHolder.appContext on first access, and an
 * older store named alpha_core_store reached through a Context extension. GetUserIdCoroutine reads
 * both, and SaveUserIdCoroutine sets the migration flag.
 */
package app.core2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.preferencesDataStoreFile

internal object CoreDataStore {

    // store the user id is migrated into; the delegate below is the old one
    internal val coreDataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { AppContextHolder.appContext.preferencesDataStoreFile("core_store") }
    )

    /**
     * The preferencesDataStore delegate keeps a single instance per process for this name.
     */
    internal val Context.coreDataStoreDelegate: DataStore<Preferences> by preferencesDataStore(name = "alpha_core_store")

    internal val USER_ID_KEY = stringPreferencesKey("userId")
    /**
     * Stored under "hasMigrate" and set to true once the id has been written into coreDataStore.
     */
    internal val HAS_MIGRATED_KEY = booleanPreferencesKey("hasMigrate")
}
