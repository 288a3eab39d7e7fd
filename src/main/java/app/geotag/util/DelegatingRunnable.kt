/*
 * Packs up to three arguments into a Runnable whose run() picks one of six actions by arity,
 * casting the arguments to what that action needs. The arguments are cast only when run()
 * executes, so a mismatch between arity and argument types surfaces there as ClassCastException,
 * not at construction.
 */
package app.geotag.util

import android.view.View
import androidx.fragment.app.Q_2
import androidx.fragment.app.e_2
import app.logger.LogWriter
import com.google.common.collect.ImmutableList
import com.inmobi.media.ub_2
import dispatch.EventHub
import executors.OrderedExecutor
import executors.TaskSlot
import androidx.media3.exoplayer.source.MediaSource

// [arity] selects which of the queued actions run() performs.
class DelegatingRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val arity: Int,
) : Runnable {

    override fun run() {
        // Any arity above 4, and any negative value, falls to the last branch.
        when (arity) {
            0 -> run {
                val holder = first as PeriodChain
                // The builder is built at run time, so tracks added to it after this runnable was
                // created are included.
                val tracks = (second as ImmutableList.Builder<MediaSource.MediaPeriodId>).build()
                holder.collector.updateMediaPeriodQueueInfo(tracks, third as MediaSource.MediaPeriodId)
            }
            1 -> run {
                val entry = first as EventHub.Entry
                val event = third as EventHub.Event
                (second as EventHub).dispatch(entry.target, event)
            }
            2 -> run {
                val tag = first as String
                val message = second as String
                val thread = third as String?
                LogWriter.writeLog(tag, message, thread)
            }
            // Wraps the task in a DispatchRunnable, with the constant 2 and the slot token, before
            // handing it to the executor's delegate instead of running it here.
            3 -> run {
                (first as OrderedExecutor).delegate.execute(DispatchRunnable(2, second as Runnable, third as TaskSlot.Token))
            }
            4 -> run {
                ub_2.e(first as ub_2, second as String, third as String)
            }
            else -> run {
                val container: Q_2 = first as e_2
                val info: e_2.b_2 = third as e_2.a_2
                // Ends the view's transition on the container first, and only then calls info.a().
                container.a.endViewTransition(second as View)
                info.a()
            }
        }
    }
}
