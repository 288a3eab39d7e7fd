/*
 * Receives the loaded photo from Glide and produces the stamped image to save. onResourceReady
 * draws the current stamp onto a mutable copy, plus a compass overlay when showCompass is on, then
 * passes the copy with an EXIF editor and a watermark mask to StampSaveTask. A load failure or any
 * exception while drawing resets toggleFlag, which closes the progress dialog, and calls
 * requestPermission with false. A cleared load only resets the flag.
 */
package app.address2


import app.strings.Strings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import app.callbacks2.StampRenderer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.camera.media.FileHelper
import exif.ExifEditor
import app.guide.CompassOverlayRenderer
import app.stamp.SnapshotStampInfo
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import watermark.template.WatermarkMask
import java.io.File

class StampBitmapTarget(
    private val activity: EditStampActivity,
    private val scale: Int,
    private val filePath: String,
    private val resultActivity: EditStampActivity
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val sourceBitmap = resource
        val scaleFactor = scale
        Strings.decode("", "")

        // Canvas needs a mutable bitmap, so the Glide resource is copied rather than drawn on
        // directly.
        try {
            // 复制原始位图
            val bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
            // 创建画布
            val canvas = Canvas(bitmap)
            // 获取水印快照
            val snapshot = activity.canvasHelper.currentStamp.toSnapshot()
            // 根据快照创建水印蒙版
            val watermarkMask = WatermarkMask.Factory.fromConfig(snapshot, activity.stampInfo.showCompass)
            // 创建快照邮戳信息
            val stampInfo = SnapshotStampInfo(activity, snapshot)
            // 绘制水印内容
            canvas.save()
            val renderer =
                StampRenderer(stampInfo)
            // The width passed is the bitmap width divided by scale; for example, a 4000 px wide
            // bitmap with scale 2 passes 2000f.
            renderer.draw2(bitmap.width.toFloat() / scaleFactor.toFloat(), canvas)
            // save and restore keep canvas state changes made while drawing the stamp from
            // carrying over into the compass pass.
            canvas.restore()

            // 如果有指南针，绘制指南针
            if (activity.stampInfo.showCompass) {
                val compassRenderer =
                    CompassOverlayRenderer(activity, stampInfo)
                compassRenderer.draw3(bitmap.width / scaleFactor.toFloat(), canvas)
            }

            // 创建 ExifEditor
            val exifEditor = try {
                // If the file cannot be opened for EXIF, the editor is null and the save task is
                // still created with it.
                ExifEditor(File(filePath))
            } catch (e: Throwable) {
                null
            }

            // 创建保存任务
            val saveTask = StampSaveTask(
                bitmap,
                exifEditor,
                activity,
                resultActivity,
                watermarkMask,
                FileHelper.newOriginalFileName()
            )
            saveTask.applyLocation = false
            saveTask.stampCamera = activity.stampInfo.stampWeatherIsOpen
            saveTask.recycleSource = false
            // Runs on AsyncTask's shared thread pool instead of the default serial executor, so it
            // does not queue behind other AsyncTasks.
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "")
        } catch (e: Exception) {
            // 关闭进度条
            activity.viewModel.toggleFlag.value = false
            EditStampActivity.requestPermission(
                activity,
                false,
                WatermarkMask.Factory.fromConfig(activity.canvasHelper.currentStamp.toSnapshot(), activity.stampInfo.showCompass)
            )
        }
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        // 加载失败时关闭进度条
        activity.viewModel.toggleFlag.value = false
        EditStampActivity.requestPermission(
            activity,
            false,
            WatermarkMask.Factory.fromConfig(activity.canvasHelper.currentStamp.toSnapshot(), activity.stampInfo.showCompass)
        )
    }

    /**
     * Glide calls this when the request is cancelled or replaced; only the progress flag is reset,
     * with no error report.
     */
    override fun onLoadCleared(drawable: Drawable?) {
        // 关闭进度条
        activity.viewModel.toggleFlag.value = false
    }
}
