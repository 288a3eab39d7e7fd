/*
 * Opens the camera through the helper in one suspending step, moving the helper's state to 4 while
 * opening, to 3 on success and to 5 on failure, with the ready flag set true only after a
 * successful open.
 */
package camera

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.address.EditTelemetry

class OpenCameraTask(private val helper: MainCameraHelper, val context: Context) {
    suspend fun invokeSuspend() {
        try {
            helper.isCameraReady = false
            helper.setState(4)
            helper.openCamera(context)
            helper.setState(3)
            helper.isCameraReady = true
        } catch (e: Exception) {
            e.printStackTrace()
            helper.setState(5)
            val message = e.message
            // nothing further when the message mentions the camera service
            if (message == null || !message.contains("camera service", false)) {
                helper.coroutineScope.launch(Dispatchers.Main) {
                    EditTelemetry.reportCrash(
                        context,
                        "openCamera",
                        e
                    )
                }
            }
        }
    }
}
