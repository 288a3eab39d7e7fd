/*
 * Adapts one owner object to many callback interfaces, casting owner separately for each callback.
 * kind is read only by then(), which chooses among three continuations. create() expands a track
 * group into one candidate per track. provide() assembles a HeartbeatController from container
 * lookups and an executor qualified by owner. The inset listener sets a bottom margin on the
 * host's bottom view.
 */
package app.geotag.util

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.action.AppSetMapper
import appcheck.TokenResult
import appcheck.TokenStore
import com.google.common.collect.ImmutableList
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.inmobi.media.V1_2
import components.ComponentSource
import components.InstanceFactory
import components.QualifiedKey
import core.AppHandle
import core.KeepBase
import crashreport.ReportEntry
import crashreport.ReportSender
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import heartbeat.BeatConsumer
import heartbeat.HeartbeatController
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import splash.BottomInsetHost
import app.strings.Strings
import trackselect.TrackSelectorImpl
import upload.UploadRunner
import useragent.AgentPublisher
import java.util.concurrent.Executor

// [kind] selects which continuation then() performs.
class TaskContinuationHandler(val owner: Any, val kind: Int) :
    ListenerSet.Event<Any>, TrackSelectorImpl.GroupInfo.Factory, Continuation<Any?, Any?>, OnSuccessListener<Any?>,
    A9.b_2.d_2, SynchronizationGuard.CriticalSection<Any?>, OnApplyWindowInsetsListener, InstanceFactory {

    /**
     * Builds one CandidateTrack per track index, pairing track i with support[i], so support needs
     * at least group.length entries. An empty group yields an empty list.
     */
    override fun create(rendererIndex: Int, group: TrackGroup, support: IntArray): ImmutableList<*> {
        val builder = ImmutableList.Builder<Any?>()
        for (i in 0 until group.length) {
            val params = owner as TrackSelectorImpl.Params
            builder.add(TrackSelectorImpl.CandidateTrack(rendererIndex, group, i, params, support[i]))
        }
        return builder.build()
    }

    /**
     * Applies the bottom inset as the bottom margin of the host's bottom view, and changes nothing
     * when that view is null. The insets are returned unconsumed on both paths.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        Strings.decode("", "")
        val systemBars = insets.getInsets(647)
        val value = (owner as BottomInsetHost).bottomView.value as View?
        if (value != null) {
            val params = value.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = systemBars.bottom
            value.layoutParams = params
            return insets
        }
        return insets
    }

    override fun provide(container: ComponentSource): Any? {
        // Every dependency comes from the container, and the executor is looked up by the
        // QualifiedKey held in owner.
        return HeartbeatController(
            container.get(Context::class.java),
            container.get(AppHandle::class.java).persistenceKey(),
            container.setOf(QualifiedKey.of(BeatConsumer::class.java)),
            container.getProvider(AgentPublisher::class.java),
            container.getQualified(owner as QualifiedKey) as Executor,
        )
    }

    override fun invoke(o: Any) {
        (o as Player.Listener).onMediaMetadataChanged((owner as PlayerImpl.EventRelay).outer.metadata)
    }

    override fun onSuccess(o: Any?) {
        V1_2.a(owner as AppSetMapper, o)
    }

    override fun then(task: Task<Any?>): Any? {
        // Kinds other than 2 and 5 run owner as a Runnable on the calling thread and return a
        // completed task with a null result.
        when (kind) {
            // Expiry is the issue time plus the validity period. For example, a token issued at 0
            // and valid for 3,600,000 ms expires at 3,600,000 and is reused until the clock passes
            // 3,300,000.
            2 -> {
                val store = owner as TokenStore
                val cached = store.cachedToken
                if (cached != null) {
                    val expiresAt = cached.issuedAtMillis + cached.validForMillis
                    // reuse the cached token while more than five minutes remain
                    if (expiresAt - System.currentTimeMillis() > 300000L) {
                        // The token is read again after the check, and checkNotNull throws if it
                        // has become null in between.
                        val current = store.cachedToken
                        Preconditions.checkNotNull(current)
                        return Tasks.forResult(TokenResult(current.token, null))
                    }
                }
                // The failure is returned as a completed task that carries the exception, not as a
                // failed task.
                val exception = KeepBase("No AppCheckProvider installed.")
                return Tasks.forResult(TokenResult("", exception))
            }
            // On success, deletes the report file and returns true even when the deletion fails,
            // logging only a warning. A failed task returns false after its exception is logged.
            5 -> {
                owner as ReportSender
                val succeeded: Boolean
                if (task.isSuccessful) {
                    val result = task.result as ReportEntry
                    Log.isLoggable("FirebaseCrashlytics", 3)
                    val file = result.reportFile()
                    if (file.delete()) {
                        file.path
                        Log.isLoggable("FirebaseCrashlytics", 3)
                    } else {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Crashlytics could not delete report file: " + file.path,
                            null
                        )
                    }
                    succeeded = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.exception)
                    succeeded = false
                }
                return succeeded
            }
            else -> {
                (owner as Runnable).run()
                return Tasks.forResult(null)
            }
        }
    }

    /**
     * Resets the upload runner's metrics store inside the critical section, and the null return
     * carries no value.
     */
    override fun execute(): Any? {
        (owner as UploadRunner).metricsStore.reset()
        return null
    }

    /**
     * Ignores the result and calls owner as a no-argument function.
     */
    override fun h(result: Any?) {
        (owner as () -> Any?).invoke()
    }
}
