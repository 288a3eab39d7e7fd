/*
 * Toggles between the front and back cameras. After checking on Dispatchers.Default that at least
 * two cameras exist, it restarts the camera, flips the stored facing, recomputes recording state
 * and preview sizes, posts a SizeChangeTask to the activity's main-thread scope, then reopens the
 * camera and marks it ready.
 */
package camera

import android.content.Context
import android.hardware.Camera
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.CameraFacing
import app.settings.CameraSettings
import timestamp.geotag.camera.gpsmapcamera.page.SizeChangeTask

suspend fun changeFontOrBackCamera(
    helper: MainCameraHelper,
    context: Context
) {
    // Any exception ends the switch silently; once the camera has been released, it is opened
    // again with the facing now stored.
    var restarted = false
    try {
        var cameraCount = 0
        withContext(Dispatchers.Default) {
            cameraCount = Camera.getNumberOfCameras()
        }
        // With zero or one camera, the function returns before touching the camera or the
        // settings.
        if (cameraCount < 2) return

        helper.restartCamera(context)
        // restarted is set only after restartCamera returns, so the catch reopens the camera only
        // when the restart itself succeeded.
        restarted = true

        val current = CameraSettings.getInstance(context).cameraWhich
        // Any facing other than BACK becomes BACK, and BACK becomes FRONT.
        val target = if (current === CameraFacing.BACK) CameraFacing.FRONT else CameraFacing.BACK
        CameraSettings.getInstance(context).cameraWhich = target

        helper.updateRecordingState(context)
        helper.prepareCameraSizes()

        val dispatcher = helper.panelController
        // The size is read after prepareCameraSizes and captured before launch, so the task gets
        // the new values.
        val previewWidth = helper.previewWidth
        val previewHeight = helper.previewHeight
        val act = dispatcher.activity
        act.lifecycleScope.launch(Dispatchers.Main) {
            SizeChangeTask(act, previewWidth, previewHeight).run()
        }

        helper.openCameraAsync(context)
        helper.isCameraReady = true

    } catch (ignored: Exception) {
        if (restarted) {
            try {
                helper.updateRecordingState(context)
                helper.openCameraAsync(context)
            } catch (ignoredAgain: Exception) {
            }
        }
    }
}
