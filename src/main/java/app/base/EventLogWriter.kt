/*
 * Saves a JSON event locally. It mutates the given object by adding two decoded keys, the second
 * set to the current time in milliseconds, then stores the serialised object in LocalStore.
 */
package app.base


import app.strings.Strings
import org.json.JSONObject
import storage.LocalStore

class EventLogWriter : (JSONObject) -> Unit {
    override fun invoke(obj: JSONObject): Unit {
        obj.put(Strings.decode("", ""), Strings.decode("", ""))
        obj.put(Strings.decode("", ""), System.currentTimeMillis())
        LocalStore.putString(Strings.decode("", ""), obj.toString())
        return Unit
    }
}
