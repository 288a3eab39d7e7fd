package app.address2

import android.view.View
import app.address.AlbumEventLogger
import app.core2.DaTrackEP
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
        SelectPhotoActivity.Launcher.startWithDefaultType(
            SelectPhotoActivity.Companion,
            activityToFinish,
            B6.r_2.f("", "")
        )

        // 3. 记录统计数据
        AlbumEventLogger.logAddAlbumPhotosClick(editActivity, B6.r_2.f("", ""))
        AlbumEventLogger.logEditProcess(editActivity, B6.r_2.f("", ""))
        try {
            DaTrackEP.logRaw(
                editActivity,
                "Add_album_photos",
                "click_next_photo_" + EditStampActivity.PERMISSION_TAG
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
