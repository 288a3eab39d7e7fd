/*
 * Queues a MainPreviewUpdater on the activity's GL view, passing height before width; any
 * exception raised while queueing is printed and swallowed.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.camera.support.MainPreviewUpdater

class SizeChangeTask(private val activity: MainActivity, private val width: Int, private val height: Int) {
    suspend fun run() {
        try {
            activity.glView.queueEvent(MainPreviewUpdater(activity, height, width))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
