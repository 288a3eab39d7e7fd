/*
 * A Runnable that dispatches by kind. Kinds 0 and 1 forward their three values to other classes,
 * and the third kind completes a CallbackToFutureAdapter future with the result of a block. The
 * secondary constructor fixes kind to 2 and maps the cancel flag, completer and block onto target,
 * payload and extra.
 */
package app.action

import android.app.Activity
import android.widget.ImageView
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.inmobi.media.fl
import com.inmobi.media.ib_2
import com.inmobi.media.il
import com.inmobi.media.kb_2
import java.util.concurrent.atomic.AtomicBoolean

public class DispatchRunnable public constructor(
    public val target: Any?,
    public val payload: Any?,
    public val extra: Any?,
    public val kind: Int,
) : Runnable {
    /**
     * Runs [block] and hands its result or failure to [completer] unless [cancelled] is set.
     */
    public constructor(cancelled: AtomicBoolean, completer: CallbackToFutureAdapter.Completer<Any?>, block: () -> Any?) :
        this(cancelled, completer, block, 2)

    override fun run() {
        when (kind) {
            0 -> fl.a(target as il, payload as ImageView, extra as Pair<*, *>)
            1 -> ib_2.a(target as ib_2, payload as kb_2, extra as Activity)
            else -> {
                val p = payload as CallbackToFutureAdapter.Completer<Any?>
                val block = extra as () -> Any?
                if (!(target as AtomicBoolean).get()) {
                    try {
                        p.set(block.invoke())
                    } catch (e: Throwable) {
                        // Any Throwable, errors included, becomes the future's failure instead of
                        // escaping the thread that ran it.
                        p.setException(e)
                    }
                }
            }
        }
    }
}
