package common

import android.util.Log

/**
 * Reply envelopes of the Flutter channel messages (the pigeon form): a result is a one-item list;
 * an error is [class name, message, cause and stack trace].
 */
object ContextDrawableCompat {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): List<Any?> = listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
}
