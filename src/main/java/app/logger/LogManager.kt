/*
 * Holds the shared logging state and the file helpers that the writer uses. A single worker thread
 * runs queued log tasks. Two memory-mapped buffers cover the current file: one holds an 8-byte
 * length header and the other holds the appended log bytes. The nested helpers read the directory
 * and limits from config, so config must be set before any of them run.
 */
package app.logger

import android.os.Environment
import android.os.StatFs
import java.io.File
import java.nio.MappedByteBuffer
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 日志文件操作工具
 */

object LogManager {
    var config: LogConfig? = null
    /**
     * One worker keeps tasks in submission order, and the queue holds at most 200,000 of them.
     * Once the queue is full, the discard policy drops new tasks without any error.
     */
    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1, 1, 0,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>(200_000),
        ThreadPoolExecutor.DiscardPolicy()
    )

    /** 向缓冲区写入分配大小 */
    var headerBuffer: MappedByteBuffer? = null
    /** 向缓冲区写入日志 */
    var dataBuffer: MappedByteBuffer? = null
    var statFs: StatFs? = null

    object LogFiles {
        /**
         * Takes the number from names shaped like log_4_<millis>, which gives 4. A null or empty
         * name, or a name that does not split into exactly three parts, gives 0.
         */
        fun parseLogIndex(fileName: String?): Int {
            if (fileName.isNullOrEmpty()) return 0
            if (fileName.contains("_")) {
                val temp = fileName.split("_")
                if (temp.size == 3) {
                    return temp[1].toInt()
                }
            }
            return 0
        }

        /**
         * StatFs is created once and refreshed with restat on each call. Any exception or error
         * counts as not enough space, and that stops writing.
         */
        fun hasEnoughSpace(): Boolean {
            return try {
                val path = Environment.getDataDirectory()
                if (statFs == null) statFs = StatFs(path.path)
                statFs!!.restat(path.path)
                statFs!!.availableBytes > 10 * 1024 * 1024 // 最小保留 10MB
            }catch (e:Exception) {
                e.printStackTrace()
                false
            }catch (error:Error) {
                error.printStackTrace()
                false
            }
        }

        /**
         * flip followed by clear leaves the position at 0, so the long read here is the first 8
         * bytes. Resetting again afterwards makes the next putLong overwrite the header in place.
         */
        fun readSavedSize(): Long {
            headerBuffer?.flip()
            headerBuffer?.clear()
            val savedSize = headerBuffer?.long ?: 0L
            headerBuffer?.flip()
            headerBuffer?.clear()
            return savedSize
        }

        fun deleteOldLogs(keep: Int?) {
            val maxKeep = keep ?: 5
            val logDir = config?.logDir ?: ""
            val dir = File(logDir)
            if (!dir.exists() || !dir.isDirectory) return

            val files = dir.listFiles() ?: return
            if (files.size <= maxKeep) return

            // 按数字排序（日志名：log_n_时间戳）
            if (files.size > 1) {
                Arrays.sort(
                    files
                ) { a, b ->
                    val na = parseLogIndex(a.name)
                    val nb = parseLogIndex(b.name)
                    compareValues(na, nb)
                }
            }
            // Files are sorted by ascending index, so with 7 files and the default keep of 5, the
            // 2 lowest-indexed files are deleted. Names without an index sort as 0 and are deleted
            // first.
            val oldCount = files.size - maxKeep
            LogUtils.logDebug("Redundant log files will be deleted, number is $oldCount")
            for (i in 0 until oldCount) {
                LogUtils.logDebug("delete file: ${files[i].name}")
                files[i].delete()
            }
            val now = dir.listFiles()
            LogUtils.logDebug("Deletion completed, number of remaining log files: ${now?.size}")
        }

        fun createLogFile(maxIndex: Int): File? {
            val logDir = config?.logDir
            var logFile: File? = null
            if (logDir != null && hasEnoughSpace()) {
                try {
                    val folder = File(logDir)
                    if (!folder.exists()) folder.mkdirs()

                    // logDir is joined without a separator, so it must already end with one. The
                    // new index is one above the index passed in.
                    val newFile = File(logDir + "log_${maxIndex + 1}_${System.currentTimeMillis()}")
                    newFile.createNewFile()
                    logFile = newFile
                }catch (e:Exception){
                    LogUtils.logDebug("File creation failed! oldIndex = $maxIndex")
                    e.printStackTrace()
                }
            }
            // currentFile is set even when creation fails. It then becomes null, and later
            // writeLog calls stop at their null check.
            config?.currentFile = logFile
            return logFile
        }
    }

}
