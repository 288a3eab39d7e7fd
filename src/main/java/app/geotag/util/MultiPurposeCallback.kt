/*
 * Holds one owner object and a kind flag, and implements several callback interfaces that each
 * cast owner to the type they need. invoke() is the only member that reads kind. The secondary
 * constructor stores the playback error as owner with kind 2, so invoke() forwards it to an
 * AnalyticsListener. The SQLite factory always opens its helper in the no-backup directory, allows
 * data loss on recovery and rejects configurations that lack a database name.
 */
package app.geotag.util

import android.content.Context
import android.view.View
import app.credentials.callback.SignInIntentCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageRegistrar
import components.ComponentSource
import components.InstanceFactory
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import ltd.inston.core.activity.PolicyActivity
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import support.Transform
import transport.TransportClient
import transport.TransportEvent
import java.io.File
import java.util.ArrayList

// [kind] selects what invoke() reports; the other callbacks ignore it.
class MultiPurposeCallback(val owner: Any, val kind: Int) : ListenerSet.Event<Any>, A9.b_2.c_2,
    OnSuccessListener<Any?>, SupportSQLiteOpenHelper.Factory, InstanceFactory, Transform, OnApplyWindowInsetsListener {

    /**
     * The event time is dropped.
     */
    constructor(eventTime: AnalyticsListener.EventTime, error: PlaybackException) : this(error, 2)

    override fun invoke(o: Any) {
        // Kind 0 reports the owner's current playing state, and every other kind treats owner as a
        // PlaybackException.
        when (kind) {
            0 -> (o as Player.Listener).onIsPlayingChanged((owner as C0.r0_2).isPlaying())
            else -> (o as AnalyticsListener).onPlayerError(owner as PlaybackException)
        }
    }

    /**
     * Returns the event unchanged. The cast of owner only checks its type, so an owner that is not
     * a TransportClient throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        val input = o as TransportEvent?
        owner as TransportClient
        return input
    }

    override fun provide(container: ComponentSource): Any? {
        return StorageRegistrar.a(owner as StorageRegistrar, container)
    }

    /**
     * The configuration is rebuilt rather than passed through, keeping only the name and the
     * callback, so any other settings on the incoming configuration are dropped.
     */
    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context: Context = owner as Context
        val callback = config.callback
        val name = config.name
        // Null and empty names are both rejected before any helper is created.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the " +
                    "no backup directory."
            )
        }
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback)
                .noBackupDirectory(true).allowDataLossOnRecovery(true).build()
        )
    }

    override fun onSuccess(o: Any?) {
        (owner as SignInIntentCallback).invoke(o)
    }

    /**
     * Replies with the path of the app's "flutter" private directory, which getDir creates if it
     * is missing. If getDir returns null, it uses "app_flutter" under dataDir instead. Any
     * throwable becomes an error list.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        val plugin = owner as E9.b_2
        var list = ArrayList<Any?>()
        try {
            val context: Context = plugin.a
            val dir = context.getDir("flutter", 0)
            list.add(0, (dir ?: File(context.dataDir.path, "app_flutter")).path)
        } catch (e: Throwable) {
            list = E9.a_2.a(e)
        }
        reply.h(list)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Leaves inset handling entirely to the policy activity.
        return PolicyActivity.applyInsets(owner as PolicyActivity, view, insets)
    }
}
