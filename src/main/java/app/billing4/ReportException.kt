/*
 * Turns any exception into a ReportException. classify checks for an unknown host and for
 * interrupted I/O, and its timeout check compares the message to "timeout" ignoring case. Each
 * branch returns a new instance with no message or cause.
 */
package app.billing4

import java.io.InterruptedIOException
import java.net.UnknownHostException

class ReportException : RuntimeException() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    object ExceptionClassifier {
        fun classify(e: Exception): ReportException {
            return when (e) {
                is UnknownHostException -> {
                    ReportException()
                }
                is InterruptedIOException -> {
                    // 根据消息判断是否为超时
                    if ("timeout".equals(e.message, ignoreCase = true)) {
                        ReportException()
                    } else {
                        ReportException()
                    }
                }
                else -> {
                    ReportException()
                }
            }
        }
    }
}
