/*
 * Points LogManager at a log folder under the app's files directory, then either resumes the
 * newest log file or creates the first one.
 */
package app.tasks

import android.content.Context
import app.logger.LogConfig
import app.logger.LogManager
import java.io.File

/** Sets up the log files (files/mainP/log_<n>_<time>) on the log executor; [kind] 1 = init. */
class LogInitTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        val config = LogConfig()
        config.context = context
        config.logDir = context.filesDir.path + File.separator + config.baseFolder
        LogManager.config = config
        // Picks the file whose name parses to the highest index. If listFiles returns null or no
        // files, createLogFile(0) runs instead.
        val last = File(config.logDir!!).listFiles()?.maxByOrNull { LogManager.LogFiles.parseLogIndex(it.name) }
        if (last != null) {
            config.currentFile = last
        } else {
            LogManager.LogFiles.createLogFile(0)
        }
    }
}
