package app.address2

import android.content.Intent
import android.os.Handler
import android.os.Message
import app.strings.StringDecoder
import app.util.ActivityLauncher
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
                activity.isWaitOver = true
                try {
                    if (activity.isPaused) activity.isPendingJump = true
                    else if (activity.isUploadDone) {
                        if (activity.getIntent()?.getStringExtra(UploadingActivity.EXTRA_FROM) == StringDecoder.decode("", "")) {
                            val file: File? = activity.uploadedFile
                            activity.startActivity(Intent(activity,
                                EditStampActivity::class.java).also {
                                it.putExtra(StringDecoder.decode("", ""), file?.getAbsolutePath() ?: "")
                            })
                        } else {
                            val file2: File? = activity.uploadedFile
                            ActivityLauncher.start(activity, Intent(activity, CropLogoActivity::class.java)
                                .also { intent -> intent.putExtra(StringDecoder.decode("", ""), file2?.getAbsolutePath() ?: "") })
                        }
                        activity.finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }
}
