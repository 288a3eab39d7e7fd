package app.geotag.util

import android.os.ResultReceiver
import androidx.credentials.playservices.HiddenActivity
import app.codes.SupportedCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import components.ComponentSource
import components.InstanceFactory
import deferred.DeferredHandler
import deferred.DeferredSource
import deferred.PendingSource
import encoding.PayloadTransformer
import lazyload.DeferredHolder
import mediautil.ListenerList
import messaging.MessageChannel
import messaging.ReplyCallback
import pathprovider.PathErrors
import pathprovider.PathPlugin
import player.PlayerApi
import sessions.SessionEncoding
import sessions.SessionLogger
import sessions.SessionRecord
import textutil.CharsetConstants
import java.util.ArrayList

class SignInIntentHandler(val owner: Any) : ListenerList.Event, MessageChannel.Handler, PayloadTransformer,
    InstanceFactory, OnFailureListener, DeferredSource {

    override fun whenAvailable(handler: DeferredHandler) {
        val holder = owner as DeferredHolder
        synchronized(holder) {
            if (holder.delegate is PendingSource) {
                holder.handlers.add(handler)
            }
            holder.delegate.whenAvailable(handler)
        }
    }

    override fun apply(o: Any?): Any? {
        val record = o as SessionRecord
        owner as SessionLogger
        val encoded = SessionEncoding.encoder.encode(record)
        return encoded.toByteArray(CharsetConstants.charset)
    }

    override fun provide(container: ComponentSource): Any? {
        return owner
    }

    override fun handle(message: Any?, reply: ReplyCallback) {
        val plugin = owner as PathPlugin
        var list = ArrayList<Any?>()
        try {
            list.add(0, plugin.context.cacheDir.path)
        } catch (e: Throwable) {
            list = PathErrors.wrap(e)
        }
        reply.reply(list)
    }

    override fun onFailure(e: Exception) {
        val hiddenActivity = owner as HiddenActivity
        val code =
            if (e is ApiException &&
                SupportedCodes.interruptedCodes.contains(e.statusCode)
            ) "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
        val receiver: ResultReceiver = hiddenActivity.a!!
        hiddenActivity.a(
            receiver,
            code,
            "During get sign-in intent, failure response from one tap: " + e.message
        )
    }

    override fun invoke(o: Any?) {
        (o as PlayerApi.Listener).onPlaybackParametersChanged((owner as PlaybackSnapshot).parameters)
    }
}
