package app.address2

import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.address.AlbumEventLogger
import app.analytics.Analytics
import app.camera.media.PhotoSaveTask
import app.core2.DaTrackEP
import app.exif.ExifEditor
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import watermark.template.WatermarkMask

class StampSaveTask(
    bitmap: Bitmap,
    exifEditor: ExifEditor?,
    private val editActivity: EditStampActivity,
    private val callerActivity: EditStampActivity,
    private val drawer: WatermarkMask,
    path: String
) : PhotoSaveTask(bitmap, path, exifEditor, editActivity, B6.r_2.f("", ""), false, true) {

    /**
     * 保存完成后的回调
     */
    override fun onPostExecute(path: String?) {
        super.onPostExecute(path)

        editActivity.showLoadError = true

        try {
            if (!editActivity.isFinishing && !editActivity.isDestroyed) {
                val customView =
                    LayoutInflater.from(editActivity).inflate(R.layout.popup_success, null)
                val popupWindow =
                    PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val anchorView = editActivity.findViewById<View>(R.id.root_stamp_maker)
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0)
                // 2秒后自动关闭弹窗
                customView.postDelayed({
                    popupWindow.dismiss()
                }, 2000)
            }
        } catch (ex: Exception) {
            // 忽略弹窗显示时的异常
        }

        // 关闭加载状态
        editActivity.viewModel.toggleFlag.value = false
        editActivity.viewModel.toggleState.value = true

        val emptyStateView = editActivity.emptyStateView.value as View
        emptyStateView.visibility = View.VISIBLE
        val anchorView = editActivity.anchorView.value as View
        anchorView.visibility = View.GONE
        (editActivity.messageText.value as TextView).text = editActivity.getString(R.string.no_data)
        val retryButton = editActivity.retryButton.value as View
        retryButton.setOnClickListener(NextPhotoClickListener(editActivity, callerActivity))

        // 记录显示事件
        AlbumEventLogger.logAddAlbumPhotosShow(editActivity, B6.r_2.f("", ""))
        Analytics.logEvent(editActivity, "endedit")
        val onOff = UserPrefs.getInstance(editActivity).isEnabled()
        val statusText = if (onOff) B6.r_2.f("", "") else B6.r_2.f("", "")
        DaTrackEP.logRaw(
            editActivity,
            "Add_album_photos",
            "use_" + statusText + "_save success"
        )
        AlbumEventLogger.logEditProcess(editActivity, B6.r_2.f("", ""))
    }

    override fun onSaveComplete(success: Boolean) {
        EditStampActivity.requestPermission(editActivity, success, drawer)
    }
}
