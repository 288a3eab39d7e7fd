// Stand-in for the holder a preferences DataStore delegate's migration factory captures (the
// SharedPreferences file name to migrate from); androidx.datastore keeps it internal. Only what a
// merged dispatch case reads.
package datastore

open class DataStoreHolder(@JvmField val sharedPreferencesName: String)
