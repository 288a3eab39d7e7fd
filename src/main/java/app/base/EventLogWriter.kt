package app.base

import H9.y_2
import V9.l_2
import org.json.JSONObject
import storage.LocalStore

class EventLogWriter : l_2<JSONObject, y_2> {
    override fun invoke(obj: JSONObject): y_2 {
        obj.put(B6.r_2.f("", ""), B6.r_2.f("", ""))
        obj.put(B6.r_2.f("", ""), System.currentTimeMillis())
        LocalStore.putString(B6.r_2.f("", ""), obj.toString())
        return y_2.a
    }
}
