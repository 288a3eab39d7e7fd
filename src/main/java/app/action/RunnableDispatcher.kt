/*
 * A Runnable that, by kind, forwards to ka_2.a or n1_2.c, cancels a Job, or releases a Releasable.
 */
package app.action

import com.inmobi.media.ka_2
import com.inmobi.media.n1_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import resource.Releasable

public class RunnableDispatcher public constructor(
    public val target: Any?,
    public val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ka_2.a(target as Ref.ObjectRef<*>)
            1 -> n1_2.c(target as n1_2)
            // A null job makes this step a no-op.
            2 -> (target as Job?)?.cancel(null)
            else -> (target as Releasable).release()
        }
    }
}
