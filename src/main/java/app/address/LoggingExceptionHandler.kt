/*
 * Coroutine exception handler whose handleException only reads the exception's localizedMessage,
 * so the failure is neither rethrown nor reported here.
 */
package app.address

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.localizedMessage
    }
}
