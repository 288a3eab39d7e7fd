/*
 * Deletes the media item currently shown in the detail pager. On API 30 and above it asks the
 * system to confirm deletion of the item's URI, using request code 120 so the activity can match
 * the result. Below API 30 it hands the item and the given scope to
 * GelleryDetailActivity.loadPageInfo instead.
 */
package app.gallery.ui

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.camera.media.FileHelper
import kotlinx.coroutines.CoroutineScope
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

suspend fun deleteFileCoroutine(activity: GelleryDetailActivity, scope: CoroutineScope) {
    val adapter = activity.adapter.value
    val currentItem = activity.pager.getCurrentItem()
    var mediaFileInfo: FileHelper.MediaFileInfo? = null
    try {
        // A pager index outside the adapter's items, or any other failing lookup, leaves
        // mediaFileInfo null, and the function then returns without doing anything.
        mediaFileInfo = adapter.items[currentItem]
    } catch (e: Exception) {
    }

    if (mediaFileInfo != null) {
        //If android 11+ use Media Provider API for delete file
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                val uri = mediaFileInfo.toUri()
                // A null URI means no request is sent and nothing else happens.
                if (uri != null) {
                    val arrayList = ArrayList<Uri>()
                    arrayList.add(uri)
                    val intentSender = MediaStore.createDeleteRequest(
                        activity.contentResolver,
                        arrayList
                    ).intentSender
                    activity.startIntentSenderForResult(intentSender, 120, null, 0, 0, 0, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            GelleryDetailActivity.loadPageInfo(activity, mediaFileInfo, scope)
        }
    }
}
