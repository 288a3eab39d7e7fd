package channels

import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

class ProducerCoroutine<E>(
 context: CoroutineContext, channel: Channel<E>
) : ChannelCoroutine<E>(context, channel), ProducerScope<E> {
    override fun e0(handled: Boolean, exception: Throwable) {
        if (!_channel.m(false, exception) && !handled) {
            // Report the exception only when the channel did not take it and it was not handled
            handleCoroutineException(context, exception)
        }
    }

    override fun f0(value: Any?) {
        _channel.l(null)
    }

    override val asChannel: ProducerCoroutine<*>
        get() = this
}
