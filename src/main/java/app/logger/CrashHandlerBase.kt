package app.logger

/**
 * 崩溃处理器
 */
abstract class CrashHandlerBase : Thread.UncaughtExceptionHandler
