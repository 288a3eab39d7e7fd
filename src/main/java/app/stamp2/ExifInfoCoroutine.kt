/*
 * Opens the file at the given path as an ExifEditor and returns it, or null if building it throws
 * anything.
 */
package app.stamp2

import java.io.File
import exif.ExifEditor
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class ExifInfoCoroutine(private val activity: EditTemplateActivity, private val path: String) {

    fun run(): ExifEditor? {
        return try {
            ExifEditor(File(path))
        } catch (unused: Throwable) {
            null
        }
    }
}
