/*
 * Mutable settings and shared state for the log writer: the size limits, the directory, the cap on
 * file count and the file currently being written.
 */
package app.logger

import android.content.Context
import java.io.File
import java.util.Calendar

class LogConfig {
    val calendar = Calendar.getInstance()
    val maxBytes = 1024 * 1024  // 日志文件最大-1MB
    val mapSize = 104857L
    var logDir: String? = null
    var context: Context? = null
    var maxFiles = 5  // 最大日志文件数
    @Volatile
    var currentFile: File? = null
    var fileTag: String? = null
    var baseFolder = "mainP/"
}
