/*
 * Stores the given width as the activity's frame height and the given height as its preview
 * offset, then starts layout observation with both values.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class OpenCameraLayoutTask(private val activity: MainActivity, private val width: Int, private val height: Int) {
    suspend fun run() {
        activity.frameHeight = width
        activity.previewOffset = height
        activity.observeLayoutChange(width, height)
    }
}
