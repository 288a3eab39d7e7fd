/*
 * Suspending task that asks the activity to recolor its frame; any exception is printed and
 * swallowed.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class CameraModeChangeTask(private val activity: MainActivity) {
    suspend fun run() {
        try {
            activity.updateFrameColors()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
