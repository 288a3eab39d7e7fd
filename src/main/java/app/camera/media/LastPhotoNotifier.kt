/*
 * Publishes the first entry of a newest-first media list as the last photo and passes the path and
 * list to FileHelper's callbacks on the calling thread. An empty list sets the path to "" and
 * leaves lastPhotoIsVideo unchanged.
 */
package app.camera.media

import android.text.TextUtils
import app.camera.media.FileHelper.MediaFileInfo

class LastPhotoNotifier(private val list: ArrayList<MediaFileInfo>) {

    fun run(){
        if (list.size > 0) {
            FileHelper.lastPhotoPath = list[0].path
            FileHelper.lastPhotoIsVideo = !TextUtils.isEmpty(list[0].videoDuration)

            FileHelper.onPhotoUpdated?.invoke(list[0].path)
            FileHelper.onListUpdated?.invoke(list, list[0].path)
        } else {
            FileHelper.lastPhotoPath = ""
            FileHelper.onPhotoUpdated?.invoke("")
            FileHelper.onListUpdated?.invoke(list, "")
        }
    }
}
