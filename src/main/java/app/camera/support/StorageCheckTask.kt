/*
 * On each timer run, checks free space and reports it to the activity's UI handler. Message 98
 * means low space, and message 97 means the storage folder is large once more than 900 ticks have
 * passed. Every run sends message 96 with the tick count.
 */
package app.camera.support

import android.os.Message
import android.os.StatFs
import app.camera.media.FileHelper
import java.util.TimerTask
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class StorageCheckTask(private val activity: MainActivity) :
    TimerTask() {

    private var ticks = 0

    override fun run() {
        // If StatFs throws, free stays 0 and message 98 is sent.
        var free: Long = 0
        try {
            val mfs = StatFs(FileHelper.stampDir)
            free = mfs.availableBlocksLong * mfs.blockSizeLong
        } catch (e: Exception) {
        }
        // The threshold is 50 × 1024 × 1024 = 52,428,800 bytes.
        if (free < 1024 * 1024 * 50) {
            activity.uiHandler.sendEmptyMessage(98)
        }
        try {
            if (ticks > 900) {
                val file2 = FileHelper.storageDir
                if (file2 != null) {
                    // For example, a length of 4,194,304,000 bytes gives 4000 MiB, which is above
                    // 3800, so message 97 is sent.
                    val free2 = file2.length() / 1024 / 1024
                    if (free2 > 3800) {
                        activity.uiHandler.sendEmptyMessage(97)
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Ticks advance only while isBlinkOff is exactly false.
        if (activity.isBlinkOff == false) {
            ticks++
        }

        val message = Message.obtain()
        message.what = 96
        message.arg1 = ticks
        activity.uiHandler.sendMessage(message)
    }
}
