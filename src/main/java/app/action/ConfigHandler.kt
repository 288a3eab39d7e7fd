/*
 * Routes a single string argument by kind: kinds 0 to 2 hand it to static helpers, and any other
 * kind stores it as instance_id in the shared SessionInfo map and returns Unit.
 */
package app.action

import com.inmobi.media.Ej
import com.inmobi.media.Fh
import com.inmobi.media.U7_2
import com.inmobi.media.hi
import session.SessionInfo

// One-argument callback whose behaviour is selected by [kind].
class ConfigHandler(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Fh.a(p1 as String)
        1 -> U7_2.a(p1 as Ej)
        2 -> hi.a("a_i_dep", p1 as String)
        else -> {
            SessionInfo.values.put("instance_id", p1 as String)
            Unit
        }
    }
}
