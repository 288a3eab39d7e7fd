/*
 * Collects recent camera output from MediaStore, images and then videos, whose stored path
 * contains FileHelper.stampDir and also appears in FileHelper.recentPaths. Both passes fill one
 * list of FileHelper.MediaFileInfo and share one cursor variable. Each pass closes its cursor in
 * finally, so a failure in the image pass still lets the video pass run. The merged list is sorted
 * newest first by ModifiedDescComparator and handed to the callback on the main thread.
 */
package app.camera.media

import android.database.Cursor
import android.provider.MediaStore
import app.address.TimeUtils
import app.camera.support.ActivityClickHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity

suspend fun takeCameraMediaCoroutine(activity: TakeCameraResultActivity, callback: ActivityClickHandler) {
    val mList: MutableList<FileHelper.MediaFileInfo> = ArrayList()
    var cursor: Cursor? = null
    try {
        cursor = activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media._ID
            ),
            "instr(" + MediaStore.Images.Media.DATA + ", ?)",
            arrayOf(
                FileHelper.stampDir
            ), null
        )
        while (cursor != null && cursor.moveToNext()) {
            // If the column read fails, the path stays empty, fails the extension check below and
            // is skipped.
            var path: String? = ""
            try {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            } catch (e: java.lang.Exception) {
            }
            // A null path makes the !! throw, and the outer catch then ends the whole image scan.
            if (!path!!.endsWith(".jpg") && !path.endsWith(".png")) {
                continue
            }
            if (FileHelper.recentPaths.contains(path)) {
                // If the date or id read fails, the value falls back to 0.
                var dataModified: Long = 0
                try {
                    dataModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                } catch (e: java.lang.Exception) {
                }
                var id: Long = 0
                try {
                    id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                } catch (e: java.lang.Exception) {
                }
                // The empty second argument takes the place where videos pass their formatted
                // duration, and allFileListCoroutine treats an empty duration as an image.
                val mediaInfo: FileHelper.MediaFileInfo =
                    FileHelper.MediaFileInfo(
                        path,
                        "",
                        id,
                        dataModified
                    )
                mList.add(mediaInfo)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        if (cursor != null) {
            cursor.close()
        }
    }
    try {
        cursor = activity.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media._ID
            ),
            "instr(" + MediaStore.Video.Media.DATA + ", ?)",
            arrayOf(FileHelper.stampDir), null
        )
        while (cursor != null && cursor.moveToNext()) {
            var path: String? = ""
            try {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
            } catch (e: java.lang.Exception) {
            }
            // Only .mp4 files count as videos here, and like the image check the match is
            // case-sensitive.
            if (!path!!.endsWith(".mp4")) {
                continue
            }
            if (FileHelper.recentPaths.contains(path)) {
                var duration: Long = 0
                try {
                    // DURATION is in milliseconds, and dividing by 1000 truncates, so 1999 ms
                    // becomes 1 second.
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000
                } catch (e: java.lang.Exception) {
                }
                // Clips under one second are left out, for example 800 ms, which truncates to 0.
                // Videos whose duration read failed are left out the same way.
                if (duration < 1) {
                    continue
                }
                val time = TimeUtils.DurationFormatter.formatDuration(duration)
                var dataModified: Long = 0
                try {
                    dataModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                } catch (e: java.lang.Exception) {
                }
                var id: Long = 0
                try {
                    id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                } catch (e: java.lang.Exception) {
                }
                val mediaInfo: FileHelper.MediaFileInfo =
                    FileHelper.MediaFileInfo(
                        path,
                        time,
                        id,
                        dataModified
                    )
                mList.add(mediaInfo)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        if (cursor != null) {
            cursor.close()
        }
    }
    if (mList.size > 1) {
        mList.sortWith(ModifiedDescComparator())
    }
    // Only the callback runs on Main; both queries run on whatever dispatcher the caller uses.
    withContext(Dispatchers.Main) {
        // An exception thrown by the callback is printed and not rethrown.
        try {
            callback.invoke(mList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
