/*
 * Completes the save started by StampBitmapTarget. After the base PhotoSaveTask finishes,
 * onPostExecute shows a success popup for two seconds and ends the progress state. It then
 * switches the screen to its empty view, binds the retry button to NextPhotoClickListener and logs
 * completion events. onSaveComplete forwards the result and watermark mask to requestPermission.
 */
package app.address2


import app.strings.Strings
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.address.AlbumEventLogger
import app.camera.media.PhotoSaveTask
import app.core2.EventValidator
import exif.ExifEditor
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
) : PhotoSaveTask(bitmap, path, exifEditor, editActivity, Strings.decode("", ""), false, true) {

    /**
     * 保存完成后的回调
     */
    override fun onPostExecute(path: String?) {
        super.onPostExecute(path)

        // showLoadError is set before toggleState turns true below. The toggleState collector in
        // observeSaveState therefore finds the flag already set and does not call
        // showSecondaryState.
        editActivity.showLoadError = true

        try {
            // A popup needs a live window, so it is shown only while the activity is neither
            // finishing nor destroyed. The surrounding catch keeps a popup failure from skipping
            // the state updates below.
            if (!editActivity.isFinishing && !editActivity.isDestroyed) {
                val customView =
                    LayoutInflater.from(editActivity).inflate(R.layout.popup_success, null)
                val popupWindow =
                    PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val anchorView = editActivity.findViewById<View>(R.id.root_stamp_maker)
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0)
                // 2秒后自动关闭弹窗
                customView.postDelayed({
                    // The dismiss is posted on the popup's own view, so it runs on the main thread
                    // two seconds later.
                    popupWindow.dismiss()
                }, 2000)
            }
        } catch (ex: Exception) {
            // 忽略弹窗显示时的异常
        }

        // 关闭加载状态
        editActivity.viewModel.toggleFlag.value = false
        editActivity.viewModel.toggleState.value = true

        // These holders are read through value and cast to View, so each must already hold a view
        // when the save finishes.
        val emptyStateView = editActivity.emptyStateView.value as View
        emptyStateView.visibility = View.VISIBLE
        val anchorView = editActivity.anchorView.value as View
        anchorView.visibility = View.GONE
        (editActivity.messageText.value as TextView).text = editActivity.getString(R.string.no_data)
        val retryButton = editActivity.retryButton.value as View
        retryButton.setOnClickListener(NextPhotoClickListener(editActivity, callerActivity))

        // 记录显示事件
        AlbumEventLogger.logAddAlbumPhotosShow(editActivity, Strings.decode("", ""))
        EventValidator.logEvent(editActivity, "endedit", null)
        val onOff = UserPrefs.getInstance(editActivity).isEnabled()
        val statusText = if (onOff) Strings.decode("", "") else Strings.decode("", "")
        EventValidator.logEvent(
            editActivity,
            "Add_album_photos",
            "use_" + statusText + "_save success"
        )
        AlbumEventLogger.logEditProcess(editActivity, Strings.decode("", ""))
    }

    override fun onSaveComplete(success: Boolean) {
        EditStampActivity.requestPermission(editActivity, success, drawer)
    }
}
