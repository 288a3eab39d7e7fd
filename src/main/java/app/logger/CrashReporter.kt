/*
 * Uncaught-exception handler that writes the crashing thread's name, id and full stack trace to
 * the log, then passes the same exception on to the handler given at construction, if there is
 * one.
 */
package app.logger

import java.io.PrintWriter
import java.io.StringWriter

/**
 *
 * 异常处理和保存
 */
class CrashReporter(private val next: Thread.UncaughtExceptionHandler?) : CrashHandlerBase() {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        val threadName = thread.name
        val threadId = thread.id
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        error.printStackTrace(printWriter)
        val stackTrace = stringWriter.toString()
        // An entry reads Thread:main_2==> followed by the printed trace, and it is logged under
        // the activity tag.
        val crashInfo = buildString {
            append("Thread:").append(threadName).append("_").append(threadId)
            append("==>")
            append(stackTrace)
        }
        // 写入错误日志
        LogWriter.writeLog(crashInfo, LogWriter.formatTimestamp(),"activity")
        // 交给原有的异常处理器
        next?.uncaughtException(thread, error)
    }
}
