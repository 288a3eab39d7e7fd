/*
 * Deletes rows matching one file's path from the external images table and then from the videos
 * table. Only the video delete's row count is returned, so a file found only among images gives
 * the caller 0.
 */
package app.gallery.ui


import app.strings.Strings
import android.provider.MediaStore
import app.camera.media.FileHelper
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

suspend fun deleteFileForQCoroutine(mediaFileInfo: FileHelper.MediaFileInfo, activity: GelleryDetailActivity): Int {
    val selectionArgs = arrayOf(mediaFileInfo.path)

    activity.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            Strings.decode("", ""),
            selectionArgs
        )

    return activity.contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            Strings.decode("", ""),
            selectionArgs
        )
}
