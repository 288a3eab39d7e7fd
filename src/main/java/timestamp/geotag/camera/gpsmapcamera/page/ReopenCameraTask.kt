/*
 * Asks MainActivity's static initCameraAsync to set up the camera again for this activity; any
 * exception is printed and swallowed.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class ReopenCameraTask(private val activity: MainActivity) {
    suspend fun run() {
        try {
            MainActivity.initCameraAsync(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
