/*
 * Suspends a producer until its channel closes, then runs block. If the wait is cancelled or
 * fails, block still runs before the exception is rethrown.
 */
package channels

import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ProducerScope<*>.awaitClose2(block: () -> Unit) {
    // This must be called from the producer coroutine itself, whose Job is this scope; anywhere
    // else it fails with an IllegalStateException.
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose(ResumeOnCancel(cont))
        }
    } catch (e: Throwable) {
        block()
        throw e
    }
    block()
}
