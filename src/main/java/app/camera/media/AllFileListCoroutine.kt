/*
 * Loads media through FileHelper.queryMediaFiles, keeps images or videos by whether each entry
 * carries duration text, and delivers the list to a callback on the main thread.
 */
package app.camera.media

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun allFileListCoroutine(
    context: Context,
    mediaType: String,
    callback: (List<FileHelper.MediaFileInfo>) -> Unit
) {
    var mediaFiles: List<FileHelper.MediaFileInfo> = FileHelper.queryMediaFiles(context)
    // Any mediaType other than "image" or "video" passes the whole list through unfiltered.
    if (mediaType == "image") {
        // photos have no duration text
        mediaFiles = mediaFiles.filter { TextUtils.isEmpty(it.videoDuration) }
    } else if (mediaType == "video") {
        mediaFiles = mediaFiles.filter { !TextUtils.isEmpty(it.videoDuration) }
    }
    withContext(Dispatchers.Main) {
        try {
            callback.invoke(mediaFiles)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
