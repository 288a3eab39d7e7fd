// Stand-in for the mutable preferences map a Firebase heartbeat-storage cleanup edits (Firebase is
// not served; invented name): its entries, set and remove. Only what a merged dispatch case uses.
package datastore

open class PreferenceMap {
    private val values = LinkedHashMap<Any?, Any?>()

    fun asMap(): Map<Any?, Any?> = HashMap(values)

    fun set(key: Any?, value: Any?) {
        values[key] = value
    }

    fun remove(key: Any?) {
        values.remove(key)
    }
}
