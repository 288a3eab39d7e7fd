/*
 * Wraps one owner object behind several callback interfaces, and each callback casts owner to the
 * type it needs. whenAvailable() registers handlers on a deferred holder under its lock. apply()
 * serialises a session record to UTF-8 bytes, and provide() returns the owner itself. onFailure()
 * turns a one-tap sign-in failure into an error reported through the hidden activity.
 */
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
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.Player
import sessions.SessionEncoding
import sessions.SessionLogger
import sessions.SessionRecord
import java.util.ArrayList

class SignInIntentHandler(val owner: Any) : ListenerSet.Event<Any>, A9.b_2.c_2, PayloadTransformer,
    InstanceFactory, OnFailureListener, DeferredSource {

    /**
     * While the holder's delegate is still pending, the handler is also kept in the holder's list.
     * In every case it is passed to the current delegate. Both steps run under the holder's
     * monitor, so no other code synchronising on the holder can run between them.
     */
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
        // This line only checks owner's type, and the encoder used is the shared one in
        // SessionEncoding.
        owner as SessionLogger
        val encoded = SessionEncoding.encoder.encode(record)
        return encoded.toByteArray(Charsets.UTF_8)
    }

    override fun provide(container: ComponentSource): Any? {
        return owner
    }

    /**
     * Replies with the cache directory path, and any throwable becomes an error list instead.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        val plugin = owner as E9.b_2
        var list = ArrayList<Any?>()
        try {
            list.add(0, plugin.a.cacheDir.path)
        } catch (e: Throwable) {
            list = E9.a_2.a(e)
        }
        reply.h(list)
    }

    override fun onFailure(e: Exception) {
        val hiddenActivity = owner as HiddenActivity
        // An ApiException with a status in SupportedCodes.codes becomes GET_INTERRUPTED, and every
        // other failure becomes GET_NO_CREDENTIALS.
        val code =
            if (e is ApiException &&
                SupportedCodes.codes.contains(e.statusCode)
            ) "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
        // The receiver must already be set, or this throws NullPointerException before anything is
        // reported.
        val receiver: ResultReceiver = hiddenActivity.a!!
        hiddenActivity.a(
            receiver,
            code,
            "During get sign-in intent, failure response from one tap: " + e.message
        )
    }

    override fun invoke(o: Any) {
        (o as Player.Listener).onPlaybackParametersChanged((owner as C0.r0_2).parameters)
    }
}
