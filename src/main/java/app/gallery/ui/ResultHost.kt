package app.gallery.ui

import app.camera.media.FileHelper
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity

/**
 * Taps on the just-taken shots: the picture opens it in the viewer, the remove button (removing =
 * true) deletes that shot.
 */
class ResultHost(val activity: TakeCameraResultActivity) : (Int, FileHelper.MediaFileInfo, Boolean) -> Unit {

    override fun invoke(position: Int, item: FileHelper.MediaFileInfo, removing: Boolean) {
        if (removing) {
            activity.gotoDeleteMedia(arrayListOf(item))
        } else {
            GelleryDetailActivity.start(activity, item.path)
        }
    }
}
