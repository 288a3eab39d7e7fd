package app.geotag.util

import android.content.Context
import android.view.View
import app.credentials.callback.SignInIntentCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageRegistrar
import components.ComponentSource
import components.InstanceFactory
import insets.InsetsListener
import view.tree.WindowInsetsCompat2
import ltd.inston.core.activity.PolicyActivity
import mediautil.ListenerList
import messaging.MessageChannel
import messaging.ReplyCallback
import pathprovider.PathErrors
import pathprovider.PathPlugin
import playback.PlaybackAnalytics
import player.PlaybackError
import player.PlayerApi
import sqlite.OpenHelper
import sqliteimpl.PlatformOpenHelper
import support.Transform
import transport.TransportClient
import transport.TransportEvent
import java.io.File
import java.util.ArrayList

// [kind] selects what invoke() reports; the other callbacks ignore it.
class MultiPurposeCallback(val owner: Any, val kind: Int) : ListenerList.Event, MessageChannel.Handler,
    OnSuccessListener<Any?>, OpenHelper.Factory, InstanceFactory, Transform, InsetsListener {

    constructor(eventTime: PlaybackAnalytics.EventStamp, error: PlaybackError) : this(error, 2)

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> (o as PlayerApi.Listener).onIsPlayingChanged((owner as PlaybackSnapshot).isPlaying())
            else -> (o as PlaybackAnalytics).onPlayerError(owner as PlaybackError)
        }
    }

    override fun apply(o: Any?): Any? {
        val input = o as TransportEvent?
        owner as TransportClient
        return input
    }

    override fun provide(container: ComponentSource): Any? {
        return StorageRegistrar.a(owner as StorageRegistrar, container)
    }

    override fun create(config: OpenHelper.Config): OpenHelper {
        val context: Context = owner as Context
        val callback = config.callback
        val name = config.name
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the " +
                    "no backup directory."
            )
        }
        return PlatformOpenHelper(context, name, callback, true, true)
    }

    override fun onSuccess(o: Any?) {
        (owner as SignInIntentCallback).invoke(o)
    }

    override fun handle(message: Any?, reply: ReplyCallback) {
        val plugin = owner as PathPlugin
        var list = ArrayList<Any?>()
        try {
            val context: Context = plugin.context
            val dir = context.getDir("flutter", 0)
            list.add(0, (dir ?: File(context.dataDir.path, "app_flutter")).path)
        } catch (e: Throwable) {
            list = PathErrors.wrap(e)
        }
        reply.reply(list)
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        return PolicyActivity.applyInsets(owner as PolicyActivity, view, insets)
    }
}
