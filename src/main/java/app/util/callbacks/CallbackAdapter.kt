/*
 * One adapter object serves several callback interfaces. Each override casts the single target to
 * the type that callback needs and forwards to it. An instance therefore only works through the
 * interfaces that match its target's type; the others fail with ClassCastException.
 */
package app.util.callbacks

import android.util.Log
import app.base.BaseViewBindingFragment
import app.crashlytics.AnalyticsDeferredHandler
import app.messages.Messages
import app.messages.MessagesApi
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResult
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import common.ContextDrawableCompat

class CallbackAdapter(
    val target: Any,
) : OnSuccessListener<Any?>, A9.b_2.c_2, ActivityResultCallback<ActivityResult>, Deferred.DeferredHandler<Any?>, A9.b_2.d_2 {
    override fun onActivityResult(result: ActivityResult) {
        val activityResult = result
        (target as BaseViewBindingFragment).handleActivityResult(activityResult)
    }

    /**
     * The first list element is an ordinal of Messages.Option, or null for no option. It is
     * decoded before the try block, so only failures thrown by handleOption become an error reply.
     * Either way, exactly one list is passed to reply's h.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        val api = target as MessagesApi
        var wrapped = ArrayList<Any?>()
        val args = message as ArrayList<*>
        val option = if (args[0] == null) null else Messages.Option.values()[args[0] as Int]
        try {
            wrapped.add(0, api.handleOption(option))
        } catch (exception: Throwable) {
            // The one-element result list is discarded and replaced by the error list that
            // wrapError builds.
            wrapped = ArrayList(ContextDrawableCompat.wrapError(exception))
        }
        reply.h(wrapped)
    }

    override fun h(obj: Any?) {
        (target as Function0<*>).invoke()
    }

    override fun handle(provider: Provider<Any?>) {
        val handler = target as AnalyticsDeferredHandler
        // Only queries the log level; nothing is logged here
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        // The deferred provider's value is stored in the handler's connector holder.
        val connector = provider.get() as AnalyticsConnector
        handler.connector.set(connector)
    }

    override fun onSuccess(obj: Any?) {
        // At runtime the cast checks only that target is a one-argument function; the parameter
        // and return types are erased.
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(obj)
    }
}
