/*
 * Collects the photos and videos this camera saves under a DCIM subfolder and keeps shared state
 * about the newest one. New capture names come from a timestamp with one-second resolution inside
 * that folder, and ensureStampDir creates the folder on demand. queryMediaFiles reads the folder's
 * MediaStore image and video rows into MediaFileInfo values, newest first. updateLastPhoto and the
 * companion callbacks push the latest path to listeners. All of this state lives in companion
 * fields, so every caller shares one last-photo path, one recent-path list and one pair of
 * callbacks.
 */
package app.camera.media

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.text.TextUtils
import app.address.TimeUtils
import app.base.TimedPageActivity
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileHelper {
    /**
     * Describes one MediaStore row. An empty videoDuration marks an image and any other value
     * marks a video; toUri and LastPhotoNotifier both rely on this.
     */
    class MediaFileInfo(
        val path: String,
        val videoDuration: String,
        val uriId: Long,
        val editDate: Long
    ) : Serializable {

        /**
         * Equality covers all four fields, so the same file seen with a newer editDate counts as a
         * different entry.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MediaFileInfo) return false

            if (path != other.path) return false
            if (uriId != other.uriId) return false
            if (editDate != other.editDate) return false
            if (videoDuration != other.videoDuration) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same four fields as equals using the usual multiply-by-31 steps, so
            // equal objects get equal hashes.
            var result = path.hashCode()
            result = 31 * result + uriId.hashCode()
            result = 31 * result + editDate.hashCode()
            result = 31 * result + videoDuration.hashCode()
            return result
        }

        override fun toString(): String {
            return "MediaFileInfoVo(path=$path, uriId=$uriId, editDate=$editDate, videoDuration=$videoDuration)"
        }


        /**
         * 根据 uriId 取出对应的文件Uri，有视频时长时为视频Uri，否则为图片Uri
         * @return Uri? uriId 无效（<= 0）时为 null
         */
        fun toUri(): Uri? {
            if (uriId <= 0) {
                return null
            }
           // The table is chosen by videoDuration. For example, uriId 42 with "" gives the images
           // content URI with /42 appended, while uriId 42 with a duration gives the video content
           // URI.
           return ContentUris.withAppendedId( if (TextUtils.isEmpty(videoDuration)) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uriId)
        }
    }

    companion object {
        var storageDir: File? = null

        /**
         * Holds the path of the newest capture and is written by both updateLastPhoto and
         * LastPhotoNotifier; LastPhotoNotifier sets it to "" when no files are found.
         */
        var lastPhotoPath: String? = null
        var lastPhotoIsVideo: Boolean = false
        /**
         * updateLastPhoto always calls this on the main thread, while LastPhotoNotifier calls it
         * on its own caller's thread.
         */
        var onPhotoUpdated: ((Any?) -> Unit)? = null

        /**
         * Receives the media list and the newest path. updateLastPhoto passes an empty list, so
         * listeners get the actual files only through LastPhotoNotifier.
         */
        var onListUpdated: ((List<MediaFileInfo>, Any?) -> Unit)? =
            null
        val uniqueCache = LinkedHashMap<Any, Any>()
        val recentPaths = ArrayList<String>()


        /** 图片视频拍照存放的public目录名 */
        val stampDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "TimestampCamera"

        fun ensureStampDir() {
            // If the first mkdirs leaves no directory it is tried once more; if both attempts fail
            // nothing is thrown here.
            val dir = File(stampDir)
            if (!dir.exists()) {
                dir.mkdirs()
                if (!dir.isDirectory) {
                    dir.mkdirs()
                }
            }
        }

        fun newOriginalFileName(): String {
            ensureStampDir()
            // With one-second resolution, two calls within the same second return the same path;
            // the "stamp_origin_" prefix keeps this name apart from newStampFileName's "stamp_"
            // name made in that second.
            val fileName = "stamp_origin_" + SimpleDateFormat(
                "yyyyMMdd_HHmmss"
            ).format(Calendar.getInstance().getTime()) + ".jpg"
            return stampDir + File.separator + fileName
        }

        fun newStampFileName(): String {
            ensureStampDir()
            val fileName = "stamp_" + SimpleDateFormat(
                "yyyyMMdd_HHmmss"
            ).format(Calendar.getInstance().getTime()) + ".jpg"
            return stampDir + File.separator + fileName
        }


        /**
         * Returns a device-protected storage context when the activity is not already one. If
         * creating that context throws, the activity itself is returned.
         */
        fun getSafeContext(activity: TimedPageActivity): Context? {
            var context: Context? = activity
            try {
                if (!activity.isDeviceProtectedStorage) {
                    context = activity.createDeviceProtectedStorageContext()
                }
            } catch (e: Exception) {
            }
            return context
        }


        fun getImageCacheDir(activity: TimedPageActivity): String {
            val context = getSafeContext(activity) ?: activity
            // The folder sits under filesDir of the context from getSafeContext, which is
            // device-protected storage whenever that context could be created.
            var cacheFile = File(context.filesDir.absolutePath + "/stamp_camera_image_cache/")
            if (!cacheFile.exists()) {
                cacheFile.mkdirs()
                if (!cacheFile.isDirectory) {
                    cacheFile.mkdirs()
                }
            }
            return cacheFile.absolutePath
        }

        fun addRecentPath(path: String?) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    // Inserting at index 0 keeps the newest path first; null or empty paths are
                    // ignored and duplicates are kept.
                    recentPaths.add(0, path!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun queryMediaFiles(context: Context): ArrayList<MediaFileInfo> {
            val fileInfos = ArrayList<MediaFileInfo>()

            var cursor: Cursor? = null
            try {
                // Selects rows whose DATA path contains stampDir anywhere, using SQLite instr with
                // the folder passed as a bound argument.
                cursor = context.contentResolver
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(Media.DATA, Media.DATE_MODIFIED, Media._ID),
                        "instr(" + Media.DATA + ", ?)",
                        arrayOf<String?>(stampDir), null
                    )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        var path: String = ""
                        try {
                            // A missing column makes getColumnIndex return -1 and the read throw.
                            // The catch keeps the default, so a row without a path stays "" and
                            // the extension check drops it.
                            path = cursor.getString(cursor.getColumnIndex(Media.DATA))
                        } catch (e: java.lang.Exception) {
                        }
                        // Only names ending exactly in ".jpg" or ".png" pass; the check is
                        // case-sensitive, so a name ending in ".JPG" is skipped.
                        if (!path!!.endsWith(".jpg") && !path!!.endsWith(".png")) {
                            continue
                        }

                        var editDate: Long = 0L
                        try {
                            editDate = cursor.getLong(cursor.getColumnIndex(Media.DATE_MODIFIED))
                        } catch (e: java.lang.Exception) {
                        }

                        var uriId: Long = 0L
                        try {
                            uriId = cursor.getLong(cursor.getColumnIndex(Media._ID))
                        } catch (e: java.lang.Exception) {
                        }

                        fileInfos.add(MediaFileInfo(path, "", uriId, editDate))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // 关闭光标（无论是否发生异常）
                cursor?.close()
            }

            // This query runs even when the image query failed, because that failure was caught
            // above; the cursor variable is reused and closed again in the finally below.
            try {
                cursor = context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media._ID
                    ), "instr(" + MediaStore.Video.Media.DATA + ", ?)",
                    arrayOf<String?>(stampDir), null
                )
                // 检查cursor是否有效（非null）
                if (cursor != null) {
                    // 安全遍历所有视频文件（moveToNext()无需空指针检查）
                    while (cursor.moveToNext()) {
                        // 获取视频文件绝对路径（从MediaStore.Video.Media.DATA列读取）
                        var path: String = ""
                        try {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                        } catch (e: java.lang.Exception) {
                        }
                        if (path!!.endsWith(".mp4") == false) {
                            continue
                        }

                        var duration: Long = 0L
                        try {
                            // DURATION is in milliseconds and integer division turns it into whole
                            // seconds. For example, 999 ms gives 0 and the row is skipped below,
                            // while 61500 ms gives 61.
                            duration =
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000
                        } catch (e: java.lang.Exception) {
                        }
                        if (duration < 1) {
                            continue
                        }

                        var sDuration = TimeUtils.DurationFormatter.formatDuration(duration)

                        var editDate: Long = 0L
                        try {
                            editDate =
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                        } catch (e: java.lang.Exception) {
                        }

                        var uriId: Long = 0L
                        try {
                            uriId = cursor.getLong(cursor.getColumnIndex(Media._ID))
                        } catch (e: java.lang.Exception) {
                        }

                        fileInfos.add(MediaFileInfo(path, sDuration, uriId, editDate))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }

            // Sorts newest first by DATE_MODIFIED. Collections.sort is stable, so an image and a
            // video with the same date keep the image first, as they were added.
            if (fileInfos.size > 1) {
                Collections.sort(fileInfos, object : Comparator<MediaFileInfo?> {
                    override fun compare(o1: MediaFileInfo?, o2: MediaFileInfo?): Int {
                        return -1 * java.lang.Long.compare(o1!!.editDate, o2!!.editDate)
                    }
                })
            }
            return fileInfos
        }

        /**
         * Starts allFileListCoroutine on GlobalScope, so the work is not cancelled when the
         * activity ends; its result goes to callback.
         */
        fun launchSave(activity: TimedPageActivity, currentTime: String, callback: ((Any?) -> Unit)) {
            GlobalScope.launch {
                allFileListCoroutine(activity, currentTime) { callback(it) }
            }
        }


        fun updateLastPhoto(path: String, isVideo: Boolean) {
            lastPhotoPath = path
            lastPhotoIsVideo = isVideo
            GlobalScope.launch (Dispatchers.Main) {
                // The path is read when the block runs, not when it was posted. If a later call or
                // LastPhotoNotifier changed it in the meantime, listeners get that newer value.
                val lastPath = lastPhotoPath
                if (lastPath != null) {
                    onPhotoUpdated?.let { it(lastPath) }
                    onListUpdated?.let { it(emptyList(), lastPath) }
                }
            }
        }

    }

}
