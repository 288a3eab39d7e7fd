/*
 * Adapts a cancellable continuation that awaits a channel result to the Waiter interface by
 * forwarding cancellation registration, with its segment and index, to that continuation.
 */
package channels

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

class ChannelDelegate<E>(val channel: CancellableContinuationImpl<ChannelResult<E>>) :
 Waiter {
    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        channel.invokeOnCancellation(segment, index)
    }
}
