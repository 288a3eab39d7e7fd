/*
 * Handles the next-photo click on the post-save screen: it finishes one edit activity, starts
 * SelectPhotoActivity from that same activity, and then logs album and edit-process events.
 * finish() only schedules the close, so the finishing activity can still serve as the launch
 * context.
 */
package app.address2


import app.strings.Strings
import android.view.View
import app.address.AlbumEventLogger
import app.core2.EventValidator
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity

/**
 * 下一步按钮点击事件监听器
 */
class NextPhotoClickListener(
    private val editActivity: EditStampActivity,
    private val activityToFinish: EditStampActivity
) : View.OnClickListener {

    /**
     * 点击下一张按钮
     * 关闭编辑页面，跳转到选择照片页面
     */
    override fun onClick(view: View?) {
        // 1. 关闭编辑页面
        activityToFinish.finish()

        // 2. 跳转到选择照片页面
        SelectPhotoActivity.start(
            activityToFinish,
            Strings.decode("", "")
        )

        // 3. 记录统计数据
        AlbumEventLogger.logAddAlbumPhotosClick(editActivity, Strings.decode("", ""))
        AlbumEventLogger.logEditProcess(editActivity, Strings.decode("", ""))
        // Only this event call is guarded. An exception here is printed and leaves the navigation
        // already done intact.
        try {
            EventValidator.logEvent(
                editActivity,
                "Add_album_photos",
                "click_next_photo_" + EditStampActivity.PERMISSION_TAG
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
