/*
 * Copies the media behind a Uri into a new file in the activity's cache directory. Returns that
 * file's absolute path, or an empty string when the copy reports failure.
 */
package app.stamp2

import android.net.Uri
import app.camera.media.MediaUriCopier
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import java.io.File

class HandleUriToFilePathCoroutine(
    private val activity: EditTemplateActivity,
    private val uri: Uri,
) {

    fun run(): String {
        val file = File(activity.cacheDir, "temp_${System.currentTimeMillis()}")
        return if (MediaUriCopier.copyMediaToFile(activity, uri, file)) {
            file.absolutePath
        } else {
            ""
        }
    }
}
