/*
 * Shuts the camera down by setting the helper's state to 0 on the default dispatcher, refreshing
 * settings, then releasing the camera.
 */
package camera

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReleaseCameraTask(val state: MainCameraHelper, val context: Context) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.Default) {
            state.setState(0)
        }
        state.refreshSettings()
        // Failures are ignored, including a null camera, so the field is always cleared
        // afterwards.
        try {
            state.camera!!.release()
        } catch (ignore: Exception) {
        }
        state.camera = null
    }
}
