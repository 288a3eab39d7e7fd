package app.util.callbacks

import android.util.Log
import app.base.BaseViewBindingFragment
import app.channel.MessageChannel
import app.channel.Reply
import app.crashlytics.AnalyticsConnectorHandle
import app.crashlytics.AnalyticsDeferredHandler
import app.deferred.DeferredValue
import app.deferred.ProviderHandle
import app.messages.Messages
import app.messages.MessagesApi
import dialog.ResultCallback
import app.result.ResultData
import com.google.android.gms.tasks.OnSuccessListener

class CallbackAdapter(
    val target: Any,
) : OnSuccessListener<Any?>, MessageChannel.Handler, ResultCallback, DeferredValue.ReadyHandler, MessageChannel.ReplyHandler {
    override fun onResult(result: Any?) {
        val activityResult = result as ResultData
        (target as BaseViewBindingFragment<*>).handleActivityResult(activityResult)
    }

    override fun onMessage(message: Any?, reply: Reply) {
        val api = target as MessagesApi
        var wrapped = ArrayList<Any?>()
        val args = message as ArrayList<*>
        val option = if (args[0] == null) null else Messages.Option.values()[args[0] as Int]
        try {
            wrapped.add(0, api.handleOption(option))
        } catch (exception: Throwable) {
            wrapped = Messages.wrapError(exception)
        }
        reply.reply(wrapped)
    }

    override fun onReply(obj: Any?) {
        (target as Function0<*>).invoke()
    }

    override fun onReady(provider: ProviderHandle) {
        val handler = target as AnalyticsDeferredHandler
        // Only queries the log level; nothing is logged here
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        val connector = provider.get() as AnalyticsConnectorHandle
        handler.connector.set(connector)
    }

    override fun onSuccess(obj: Any?) {
        (target as SwitchConsumer).invoke(obj)
    }
}
