/*
 * A coroutine scope that is also a send channel, exposing its backing producer coroutine through
 * asChannel.
 */
package channels

import kotlinx.coroutines.CoroutineScope

interface ProducerScope<in E> : CoroutineScope, SendChannel<E> {

    val asChannel: ProducerCoroutine<*>
}
