/*
 * Restarts the camera through the activity's camera controller, queues a GlEventRunnable built
 * with code 2 on the GL view, then pauses that view.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import gl.GlEventRunnable

class PauseCameraTask(private val activity: MainActivity) {
    suspend fun run() {
        val cameraHelper = activity.cameraController
        cameraHelper.restartCamera(activity)
        activity.glView.queueEvent(GlEventRunnable(activity, 2))
        activity.glView.onPause()
    }
}
