package channels

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeOnCancel(val continuation: CancellableContinuation<Unit>) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        // Resume the suspended awaitClose2 call once the channel is closed.
        continuation.resume(Unit)
    }
}
