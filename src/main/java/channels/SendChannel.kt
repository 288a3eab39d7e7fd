/*
 * The send side of a channel, with suspending and non-suspending sends, close-handler registration
 * and a closed-for-send flag.
 */
package channels

public interface SendChannel<in E> {

    fun invokeOnClose(handler: ResumeOnCancel)

    suspend fun send(element: E)

    fun trySend(element: E): ChannelResult<Unit>

    val isClosedForSend: Boolean
}
