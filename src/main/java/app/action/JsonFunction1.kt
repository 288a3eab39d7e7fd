/*
 * Kind 0 passes a JSON object to Ej.a and returns its result. Any other kind puts the argument
 * string into IdStore.values under fb_id and returns Unit.
 */
package app.action

import com.inmobi.media.Ej
import org.json.JSONObject
import tracking.IdStore

public class JsonFunction1 public constructor(
    public val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> return Ej.a(p1 as JSONObject)
            else -> {
                IdStore.values.put("fb_id", p1 as String)
                return Unit
            }
        }
    }
}
