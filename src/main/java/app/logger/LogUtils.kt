package app.logger

/**
 * Debug sink that discards every message, plus a shared text buffer that mapContent reads.
 */
object LogUtils {
    fun logDebug(content: String) {
        // 当前不输出任何内容
    }
    val recentLog = StringBuilder()

}
