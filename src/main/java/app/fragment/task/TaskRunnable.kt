/*
 * A Runnable with three jobs chosen by kind. Kind 0 hands a task and its request handle to a
 * TaskExecutor's executor, kind 1 forwards to ib_2.a, and the rest finish an operation waiting in
 * a pending list. The target, payload and extra must have the types their kind expects.
 */
package app.fragment.task

import android.content.Context
import androidx.fragment.app.Q_2
import com.inmobi.media.Ej
import com.inmobi.media.ib_2
import dispatch.KindRunnable

public class TaskRunnable public constructor(
    public val target: Any?,
    public val payload: Any?,
    public val extra: Any?,
    public val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val owner = target as TaskExecutor
                val handle = extra as TaskRequest.Handle
                val task = payload as Runnable
                // The task is not run here. It is wrapped with its handle in a kind 3 KindRunnable
                // and submitted to the owner's executor.
                owner.executor.execute(KindRunnable(3, task, handle))
            }
            1 -> ib_2.a(target as ib_2, payload as Ej, extra as Context)
            else -> {
                val pending = target as ArrayList<Q_2.b_2>
                val operation = payload as Q_2.b_2
                // Applies the final state only once for an operation still waiting on its container
                if (pending.contains(operation)) {
                    pending.remove(operation)
                    operation.a.a(operation.c.H)
                }
            }
        }
    }
}
