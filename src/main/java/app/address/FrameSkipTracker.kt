/*
 * A singleton of process-wide counters that decides, frame by frame, whether to record or skip. It
 * raises a level from 0 to 4 as the gap between totalTime and lastTime grows. evaluateLevel picks
 * the level and leaves counting to recordFrame, which also logs each new highest level once. reset
 * clears every counter and hands any accumulated log text to LogWriter.
 */
package app.address

import app.logger.LogWriter
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import java.util.HashSet

object FrameSkipTracker {
    @JvmField
    var totalTime = 0L

    @JvmField
    var lastTime = 0L

    @JvmField
    var skipCount = 0L

    @JvmField
    var consecutiveSkips = 0L

    @JvmField
    var level = 0

    @JvmField
    var maxLevel = 0

    @JvmField
    var log = StringBuffer()

    @JvmField
    val loggedKeys = HashSet<String>()

    object Evaluator {
        @JvmStatic
        fun evaluateLevel(): Boolean {
            // Gaps below 6, 10, 14 and 18 map to levels 0 to 3. Each later branch also requires
            // the current level to be at most its own, so levels only fall via the first branch.
            // Example: elapsed 12 at level 0 sets level 2 and counts a skip when skipCount is 1 or
            // less.
            val elapsed = totalTime - lastTime
            var recorded = true
            if (elapsed < 6) {
                skipCount++
                consecutiveSkips = 0
                val key = "${level}level_clear"
                if (level > 0 && !loggedKeys.contains(key)) {
                    log.append("\n $key")
                    loggedKeys.add(key)
                }
                // A short gap clears the level and logs the cleared level once per key. It then
                // returns true without calling recordFrame.
                level = 0
            } else if (elapsed < 10 && level <= 1) {
                level = 1
                if (skipCount <= 2) {
                    recordFrame(false)
                    return false
                }
                recordFrame(true)
                return true
            } else if (elapsed < 14 && level <= 2) {
                level = 2
                if (skipCount <= 1) {
                    recordFrame(false)
                    return false
                }
                recordFrame(true)
                return true
            } else if (elapsed < 18 && level <= 3) {
                level = 3
                if (skipCount <= 0) {
                    recordFrame(false)
                    return false
                }
                recordFrame(true)
                return true
            } else {
                level = 4
                // At level 4 a frame is recorded unless there has been no skip since the last
                // record and there were already two or more records in a row.
                recorded = skipCount > 0 || consecutiveSkips < 2
                recordFrame(recorded)
            }
            return recorded
        }

        @JvmStatic
        fun recordFrame(videoClip: Boolean) {
            // A record resets the skip run and extends the record run, and a skip does the
            // opposite. Only a level above the previous maximum is appended to the log.
            if (videoClip) {
                if (level > maxLevel) {
                    maxLevel = level
                    log.append("\n$level" + "level_skipframe")
                }
                skipCount = 0
                consecutiveSkips++
            } else {
                skipCount++
                consecutiveSkips = 0
            }
        }

        @JvmStatic
        fun reset(activity: MainActivity) {
            totalTime = 0
            lastTime = 0
            skipCount = 0
            consecutiveSkips = 0
            level = 0
            maxLevel = 0
            loggedKeys.clear()
            // The log is flushed only when non-empty. A failing enqueue is printed, and the buffer
            // is still replaced.
            if (0 < log.length) {
                val ss = log.toString()
                try {
                    LogWriter.enqueue(ss, "activity")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                log = StringBuffer()
            }
        }
    }
}
