/*
 * The receive side of a channel, with cancellation that takes an optional cause and iteration over
 * the received elements.
 */
package channels

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {

    fun b(continuation: ka.m_2): Any?

    fun c(): Any?

    fun cancel(cause: CancellationException?)

    operator fun iterator(): ChannelIterator<E>
}
