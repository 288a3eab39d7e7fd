/*
 * Appends tagged log entries to numbered files through memory-mapped buffers, and rolls over to a
 * new file when an entry would push a file past the byte limit. writeLog maps the current file on
 * first use and grows the data mapping when it runs out. After each append it updates the 8-byte
 * length header. initBuffer and mapContent set the shared buffers in LogManager, switchFile
 * creates the next file and prunes old ones, and enqueue hands writes to the single logging
 * thread.
 */
package app.logger

import app.geotag.util.DelegatingRunnable
import app.logger.LogManager.LogFiles
import app.logger.LogManager.dataBuffer
import app.logger.LogManager.headerBuffer
import analytics.Analytics
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Calendar

object LogWriter {


    /**
     * Nothing is written unless there is a config, a current file, a non-empty tag and enough free
     * storage.
     */
    fun writeLog(content: String?, date: String?, filePath: String?) {
        val config = LogManager.config ?: return
        var logFile = config.currentFile

        if (logFile == null) return
        if (filePath.isNullOrEmpty()) return
        if (!LogFiles.hasEnoughSpace()) return

        // The entry format is <S tag>timestamp:content<E> followed by a newline. The timestamp and
        // its colon are left out when date is null or empty.
        val result =
            "<S " + filePath + ">" + (if (!date.isNullOrEmpty()) "$date:" else "") + content + "<E>\n"
        val logBytes = result.toByteArray(Charsets.UTF_8)
        // An entry larger than maxBytes could never fit in any file, so it is dropped.
        if (logBytes.size > config.maxBytes) {
            LogUtils.logDebug("Total length of saved content:" + logBytes.size + "B,Maximum limit exceeded:" + config.maxBytes + "B")
            return
        }

        // initBuffer runs here only while a buffer is unmapped. A result of -1 means this file is
        // full, so a new file is created and mapped instead. A result of -2 is not retried.
        if ((dataBuffer == null || headerBuffer == null) && initBuffer(logFile, logBytes) == -1) {
            logFile = (switchFile(logFile))
            initBuffer(logFile, logBytes);
        }
        if (dataBuffer != null && headerBuffer != null) {
            val dataBufferSize = dataBuffer?.remaining() ?: 0
            if (dataBufferSize < logBytes.size) {
                val savedSize = LogFiles.readSavedSize() + logBytes.size
                // If this entry would push the file past maxBytes, both buffers are dropped and a
                // fresh file is mapped. Otherwise the same file is remapped, starting from the
                // current saved total.
                if (savedSize > config.maxBytes) {
                    headerBuffer = null
                    dataBuffer = null
                    initBuffer(switchFile(logFile), logBytes)
                } else {
                    var saveTempFile = logFile
                    var randomAccessFile: RandomAccessFile? = null
                    try {
                        randomAccessFile = RandomAccessFile(saveTempFile, "rw")
                    }catch (throwable: Throwable){
                        throwable.printStackTrace()
                    }
                    val cur = LogFiles.readSavedSize()
                    val path = saveTempFile?.path
                    val length = saveTempFile?.length()
                    val byteCount = logBytes.size
                    LogUtils.logDebug("Expansion:$path, File size:$length,$cur  $byteCount")
                    mapContent(randomAccessFile?.channel, cur, byteCount)
                    if (randomAccessFile != null) {
                        randomAccessFile.channel.close()
                    }
                    randomAccessFile?.close()
                }
                // Remapping can fail and leave a buffer null; in that case the entry is not
                // written.
                if (dataBuffer == null || headerBuffer == null) {
                    return
                }
            }
            val readSavedSize = LogFiles.readSavedSize()
            val nextSaved = readSavedSize + logBytes.size
            var header: MappedByteBuffer?

            try {
                // The header holds the running total of entry bytes, which is also the offset that
                // mapContent uses for a remap. For example, 500 saved bytes plus a 120-byte entry
                // stores 620.
                headerBuffer?.putLong(nextSaved)
                dataBuffer?.put(logBytes)
            }catch (throwable: Throwable){
                // If either put fails, the header is rolled back to the previous total, so a
                // partly written entry is not counted.
                try {
                    header = headerBuffer
                    header?.clear()
                    header?.putLong(readSavedSize)
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Maps the data region starting 8 bytes past position, so it skips the header, with a length
     * of mapSize plus size. When storage is low, dataBuffer is cleared instead. A mapping failure
     * is reported to Analytics together with the recent log text.
     */
    fun mapContent(fileChannel: FileChannel?, position: Long, size: Int) {
        val config = LogManager.config
        if (!LogFiles.hasEnoughSpace()) {
            dataBuffer = null
            return
        }
        val recentLog = LogUtils.recentLog.toString()
        try {
            dataBuffer = fileChannel?.map(
                FileChannel.MapMode.READ_WRITE,
                position + 8,
                ((config?.mapSize ?: 0L) + size)
            )
        }catch (exception: Exception){
            val text = exception.message + "\n"
            Analytics.logException(Exception(text + recentLog))
        }
    }

    /**
     * mmap方式
     */
    fun initBuffer(logFile: File?, logData: ByteArray): Int {
        // Returns 0 when both buffers are mapped. It returns -1 when the saved total plus this
        // entry exceeds maxBytes, and -2 on any other failure.
        if (logFile == null || logFile.parentFile == null) return -2
        if (!logFile.exists()) {
            if (!logFile.parentFile.exists()) logFile.parentFile.mkdirs()
            logFile.createNewFile()
        }

        var randomAccessFile: RandomAccessFile? = null
        try {
            randomAccessFile = RandomAccessFile(logFile, "rw")
        }catch (throwable: Throwable){
            throwable.printStackTrace()
        }
        if (randomAccessFile == null) return -2

        val fileChannel = randomAccessFile.channel
        headerBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, 8)
        val savedSize = LogFiles.readSavedSize()
        LogUtils.logDebug("Buffer init size: ${logData.size}B,maximum limit: ${LogManager.config?.maxBytes ?: (1024 * 1024)}B,savedSize is $savedSize")
        // With a maxBytes of 1,048,576 and a saved total of 1,048,000, a 700-byte entry goes over
        // the limit. The header mapping is then dropped and -1 is returned.
        if (savedSize + logData.size > (LogManager.config?.maxBytes ?: (1024 * 1024))) {
            headerBuffer = null
            fileChannel.close()
            randomAccessFile.close()
            return -1
        }

        val currentPos = 8 + savedSize
        val path = logFile.absolutePath + ", fileSize: " + logFile.length() + ", " + currentPos + " " + logData.size
        LogUtils.logDebug("Buffer init：$path")
        mapContent(fileChannel, savedSize, logData.size)
        LogUtils.logDebug("Buffer init success, savedSize = $savedSize ,beginPosition = $currentPos")
        // Closing the channel does not unmap the buffers; a mapping stays valid after its channel
        // is closed.
        fileChannel.close()
        randomAccessFile.close()
        return if (dataBuffer != null && headerBuffer != null) 0 else -2
    }


    /**
     * Clones the shared Calendar so its time is not changed, and falls back to epoch milliseconds
     * when there is no config. MONTH is zero-based, hence the +1. No field is zero-padded, so
     * minute 7 prints as 7.
     */
    fun formatTimestamp(): String {
        val config = LogManager.config
        val c = (config?.calendar ?: return System.currentTimeMillis().toString()).clone() as Calendar
        c.timeInMillis = System.currentTimeMillis()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)
        val second = c.get(Calendar.SECOND)
        val ms = c.get(Calendar.MILLISECOND)
        val sb = StringBuilder()
        sb.append(year).append("-").append(month).append("-").append(day)
        sb.append(" ").append(hour).append(":").append(minute)
        sb.append(":").append(second).append(".").append(ms)
        return sb.toString()
    }

    /**
     * The new file takes the next index, so a file named log_4_… leads to log_5_…. Files beyond
     * maxFiles are pruned afterwards, and the result may be null.
     */
    fun switchFile(logFile: File?): File? {
        val name = logFile?.name
        val index = LogFiles.parseLogIndex(name)
        LogUtils.logDebug("Switch file execution, oldFile is ${logFile?.name}")
        val currentFile = LogFiles.createLogFile(index)
        val maxFiles = LogManager.config?.maxFiles
        LogFiles.deleteOldLogs(maxFiles)
        return currentFile
    }

    fun enqueue(data: String?, filePath: String?) {
        if (data.isNullOrEmpty()) {
            return
        }
        // The timestamp is taken at enqueue time, before the task waits in the queue.
        val contentLength = formatTimestamp()
        val debugTask = DelegatingRunnable(data, contentLength, filePath, 2)
        LogManager.executor.execute(debugTask)
    }

    fun enqueueIap(content: String?) {
        val filePath = "iap"
        enqueue(content, filePath)
    }
}
