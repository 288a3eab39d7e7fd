/*
 * Packs one deferred action into a Runnable that holds a kind, a target and an argument. run()
 * switches on kind and casts both objects to the types that branch needs. The three-argument
 * constructor accepts any kind, while the MediaHost constructor fixes kind 1 and does not keep its
 * StateToken. Unknown kinds fall to the render branch, so a wrong pairing throws
 * ClassCastException.
 */
package tasks

import android.os.Process
import android.os.StrictMode
import androidx.lifecycle.e_2
import changes.Change
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.J3_2
import com.inmobi.media.s3_2
import dispatch.Event
import events.EventListener
import events.EventPayload
import frames.Frame
import jobs.JobId
import media.MediaHost
import media.MediaItemRef
import observers.ChangeObserver
import render.RenderHost
import state.StateToken
import threads.PrioritizedTask
import work.JobProcessor

class DispatchRunnable : Runnable {
    private val kind: Int
    private val target: Any
    private val argument: Any

    constructor(entry: MediaHost.Entry, item: MediaItemRef, token: StateToken) {
        kind = 1
        target = entry
        argument = item
    }

    constructor(kind: Int, target: Any, argument: Any) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    override fun run() {
        when (kind) {
            0 -> {
                val pending = target as PendingDispatch
                pending.callback.owner.queue.post(argument as Event)
            }
            1 -> {
                target as MediaHost.Entry
                argument as MediaItemRef
            }
            2 -> {
                InMobiBanner.a(target as InMobiBanner, argument as () -> Unit)
            }
            3 -> {
                ((target as Map.Entry<*, *>).key as EventListener).onEvent(argument as EventPayload)
            }
            4 -> {
                // The priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable runs, and they stay in effect on that thread afterwards. A null
                // policy leaves the existing one in place.
                val task = target as PrioritizedTask
                Process.setThreadPriority(task.priority)
                val policy = task.threadPolicy
                if (policy != null) StrictMode.setThreadPolicy(policy)
                (argument as Runnable).run()
            }
            5 -> {
                J3_2.a(target as s3_2, argument as J3_2)
            }
            6 -> {
                val processor = target as JobProcessor
                val jobId = argument as JobId
                // Listeners are notified while the processor's lock is held, each one receiving
                // the job id and false.
                synchronized(processor.lock) {
                    for (listener in processor.listeners) {
                        listener.onExecuted(jobId, false)
                    }
                }
            }
            7 -> {
                val e = target as e_2
                // A refused offer is turned into an IllegalStateException, so e.a() is called only
                // after the runnable was accepted.
                e.d.offer(argument as Runnable).also { offered ->
                    if (!offered) throw IllegalStateException("cannot enqueue any more runnables")
                    e.a()
                }
            }
            8 -> {
                (target as ChangeObserver).onChanged(argument as Change)
            }
            else -> {
                val request = target as RenderHost.Request
                val frame = argument as Frame
                // Entering and leaving the frame's monitor waits for any thread that currently
                // holds it before the frame is submitted.
                synchronized(frame) {}
                request.host.submit(frame)
            }
        }
    }
}
