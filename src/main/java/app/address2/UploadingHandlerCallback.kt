/*
 * Drives the upload screen's handler. Message 1 schedules message 2 three seconds later, unless
 * one is already queued, so repeated 1s do not stack. Message 2 sets resumedFlag, and it marks
 * resumePending if the activity is not resumed. If the activity is resumed and the result is
 * ready, it opens the edit-stamp or crop-logo screen with the temp file's path and finishes.
 */
package app.address2

import android.content.Intent
import android.os.Handler
import android.os.Message
import app.strings.Strings
import androidx.lifecycle.Lifecycle
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingActivity
import java.io.File

class UploadingHandlerCallback(val activity: UploadingActivity) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            1 -> if (!activity.handler.hasMessages(2)) {
                activity.handler.sendEmptyMessageDelayed(2, 3000L)
            }

            2 -> {
                activity.resumedFlag = true
                try {
                    if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) activity.resumePending = true
                    else if (activity.resultReady) {
                        // The source extra picks the target; a missing intent or a non-matching
                        // extra goes to the crop-logo branch.
                        if (activity.intent?.getStringExtra(UploadingActivity.EXTRA_SOURCE) == Strings.decode("", "")) {
                            val file: File? = activity.tempFile
                            activity.startActivity(Intent(activity,
                                EditStampActivity::class.java).also {
                                // A null temp file still starts the screen, with a blank path
                                // extra.
                                it.putExtra(Strings.decode("", ""), file?.getAbsolutePath() ?: "")
                            })
                        } else {
                            val file2: File? = activity.tempFile
                            activity.startActivity(Intent(activity, CropLogoActivity::class.java)
                                .also { intent -> intent.putExtra(Strings.decode("", ""), file2?.getAbsolutePath() ?: "") })
                        }
                        activity.finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Every message, including any unknown what value, is reported as handled.
        return true
    }
}
