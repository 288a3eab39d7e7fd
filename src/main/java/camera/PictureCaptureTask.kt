/*
 * Turns the raw bytes of a taken picture into saved photos: they are decoded, rotated by their
 * EXIF tag, optionally flipped and cropped to a square, then handed to background save tasks. An
 * unstamped copy is saved first when the settings ask for it; the optional compass and the stamp
 * are then drawn onto the image, scaled by the ratio of image size to preview width, before the
 * stamped file is saved. The whole decode and edit holds the MainCameraHelper class lock, and
 * failures are reported rather than thrown.
 */
package camera

import app.address.EditTelemetry
import app.address.ExifRotation
import app.camera.media.FileHelper
import app.callbacks2.StampRenderer
import app.stamp.StampInfoBase
import app.stamp.SnapshotStampInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import android.widget.RelativeLayout
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import app.settings.StampSettings
import app.camera.media.PhotoSaveTask
import app.logger.LogWriter
import app.model.AspectMode
import app.model.AnchorSide
import app.model.CameraFacing
import app.guide.CompassOverlayRenderer
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

class PictureCaptureTask(
    val activity: MainActivity,
    val imageData: ByteArray,
    val cameraFacing: CameraFacing,
    val mirrorFront: Boolean,
    val saveSettings: StampInfoBase.StampSnapshot,
    val saveTarget: ExifInterface?,
    val orientation: AnchorSide,
    val previewLayout: RelativeLayout
) {
    fun invokeSuspend() {
        // Logging has its own guard so that a logging failure never stops the capture.
        try {
            LogWriter.enqueue("clickCaptureImp take pic callback", "activity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Holding the class monitor keeps this work from overlapping with any other block
        // synchronized on MainCameraHelper.
        synchronized(MainCameraHelper::class.java) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            options.inMutable = true
            try {
                // A decode that returns null fails the non-null assertion, and the catch block
                // below reports it.
                val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)!!
                val bitmap2 = ExifRotation.applyExifOrientation(bitmap, imageData)
                var beforeRatioTopAmount = 0
                var beforeRatioLeftAmount = 0
                var imageWidth = bitmap2.width
                var imageHeight = bitmap2.height

                val matrix = Matrix()
                val facing = cameraFacing
                if (facing == CameraFacing.FRONT && mirrorFront) {
                    // Scaling y by -1 flips the front camera image top to bottom.
                    matrix.postScale(1f, -1f)
                }

                // 缩放
                if (saveSettings.aspectMode == AspectMode.SCALE_11 && bitmap2.width != bitmap2.height) {
                    // Example: a 3000x4000 image gets top offset 1000 and keeps rows 1000 to 3999
                    // as 3000x3000; a 4000x3000 image gets left offset 500 and keeps columns 500
                    // to 3499.
                    if (bitmap2.width <= bitmap2.height) {
                        beforeRatioTopAmount = (bitmap2.height - bitmap2.width)
                        imageWidth = bitmap2.width
                        imageHeight = bitmap2.width
                    } else {
                        beforeRatioLeftAmount = (bitmap2.width - bitmap2.height) / 2
                        imageWidth = bitmap2.height
                        imageHeight = bitmap2.height
                    }
                }
                val resizedImage = Bitmap.createBitmap(
                    bitmap2,
                    beforeRatioLeftAmount,
                    beforeRatioTopAmount,
                    imageWidth,
                    imageHeight,
                    matrix,
                    false
                )
                // The uncropped bitmap must not be used after this point, because its pixel memory
                // is released here.
                bitmap2.recycle()

                if (resizedImage != null) {

                    if (saveSettings.saveOriginal) {
                        // The copy is taken before any overlay is drawn, so the original file has
                        // no stamp even though resizedImage is drawn on next.
                        val duplicate = resizedImage.copy(Bitmap.Config.ARGB_8888, true)
                        val originalFilename = FileHelper.newOriginalFileName()
                        PhotoSaveTask(
                            duplicate,
                            originalFilename,
                            saveTarget,
                            activity,
                            "clickCaptureImp",
                            false,
                            false
                        )
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "")
                    }

                    // The factor is image pixels per preview pixel, and left or right orientation
                    // uses the image height: a height of 3000 over a 1080-wide preview gives about
                    // 2.78. This branch also writes the landscape flag and preview width into the
                    // shared snapshot.
                    val targetSize = if (orientation == AnchorSide.RIGHT || orientation == AnchorSide.LEFT) {
                        saveSettings.isLandscape = true
                        saveSettings.previewWidth = previewLayout.width
                        resizedImage.height.toFloat() / previewLayout.width
                    } else {
                        resizedImage.width.toFloat() / previewLayout.width
                    }

                    // The compass is drawn before the stamp, so the stamp ends up on top where the
                    // two overlap.
                    if (StampSettings.getInstance(activity).showCompass) {
                        val mStampInfoModel = SnapshotStampInfo(activity, saveSettings)
                        val northRenderer = CompassOverlayRenderer(
                            activity,
                            mStampInfoModel
                        )
                        northRenderer.draw3(targetSize, Canvas(resizedImage))
                    }

                    val mStampInfoModel = SnapshotStampInfo(activity, saveSettings)
                    val mStampRenderer = StampRenderer(mStampInfoModel)
                    mStampRenderer.draw2(targetSize, Canvas(resizedImage))

                    val stampFilename = FileHelper.newStampFileName()
                    // resizedImage is not recycled here, because the save task runs later on the
                    // thread pool and still reads it.
                    PhotoSaveTask(
                        resizedImage,
                        stampFilename,
                        saveTarget,
                        activity,
                        "clickCaptureImp",
                        true,
                        true
                    )
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "")

                }
            } catch (e: Throwable) {
                // Catching Throwable also reports out-of-memory errors from decoding; the
                // Crashlytics call has its own guard so that its failure cannot escape.
                e.printStackTrace()
                EditTelemetry.reportCrash(activity, "clickCapture_matrix", e)
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
            }
        }
    }
}
