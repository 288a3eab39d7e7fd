/*
 * Shows or hides the flash button and copies the flash model stored in camera settings into the
 * view model's flash type, as one coroutine on the main thread; exceptions are printed and
 * swallowed.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings.CameraSettings

class FlashTypeDispatcher(val activity: MainActivity) {
    fun dispatchFlashType(visibility: Int) {
        // Main keeps both the view change and the value write on the UI thread, and the lifecycle
        // scope cancels the job when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            try {
                activity.flashBtn.visibility = visibility
                activity.viewModel.flashType.value = CameraSettings.getInstance(activity).cameraFlashModel
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
