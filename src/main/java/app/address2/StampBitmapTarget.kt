package app.address2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import app.callbacks2.StampRenderer
import app.camera.media.FileHelper
import app.exif.ExifEditor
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
) : h3.f_2<Bitmap>() {

    override fun b(resource: Bitmap) {
        val sourceBitmap = resource
        val scaleFactor = scale
        B6.r_2.f("", "")

        try {
            // 复制原始位图
            val bitmap = Bitmap.createBitmap(sourceBitmap)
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
            renderer.draw(bitmap.width.toFloat() / scaleFactor.toFloat(), canvas)
            canvas.restore()

            // 如果有指南针，绘制指南针
            if (activity.stampInfo.showCompass) {
                val compassRenderer =
                    CompassOverlayRenderer(activity, stampInfo)
                compassRenderer.draw(bitmap.width / scaleFactor.toFloat(), canvas)
            }

            // 创建 ExifEditor
            val exifEditor = try {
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
            saveTask.stampCamera = activity.stampInfo.stampCamera
            saveTask.recycleSource = false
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

    override fun c(placeholder: Drawable?) {
        // 加载失败时关闭进度条
        activity.viewModel.toggleFlag.value = false
        EditStampActivity.requestPermission(
            activity,
            false,
            WatermarkMask.Factory.fromConfig(activity.canvasHelper.currentStamp.toSnapshot(), activity.stampInfo.showCompass)
        )
    }

    override fun h(drawable: Drawable?) {
        // 关闭进度条
        activity.viewModel.toggleFlag.value = false
    }
}
