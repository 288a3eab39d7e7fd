/*
 * Switches the camera mode. It turns off the torch and reruns camera setup on Dispatchers.Default,
 * then, back in the caller's context, resizes the preview layout, queues the new preview size to
 * the GL renderer, marks the camera ready and runs the fade-out callback.
 */
package camera

import android.content.Context
import android.util.Log
import android.opengl.GLSurfaceView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.camera.support.MainFadeOutAction
import timestamp.geotag.camera.gpsmapcamera.view.AspectFrameLayout

suspend fun changeCameraMode(
    helper: MainCameraHelper,
    context: Context,
    layout: AspectFrameLayout,
    view: GLSurfaceView,
    callback: MainFadeOutAction
) {
    // A failed switch is logged and the fade-out callback is still invoked; cancellation propagates.
    try {
        withContext(Dispatchers.Default) {
            TurnOffTorchJob(helper, context).run()
        }

        helper.refreshSettings()

        withContext(Dispatchers.Default) {
            helper.initCameraSetting(context)
        }

        val h = helper.previewHeight
        val w = helper.previewWidth
        // The ratio is height over width; for example, 1080/1920 gives 0.5625.
        layout.setAspectRatio(h.toDouble() / w)
        view.queueEvent(CameraTaskRunnable(helper, 0))
        helper.isCameraReady = true

        // The callback runs 10 ms after the renderer update is queued.
        delay(10L)
        callback.invoke()

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("changeCameraMode", "Camera mode switch failed", e)
        callback.invoke()
    }
}
