package camera

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class SurfaceTextureChangedTask(val state: MainCameraHelper, val activity: MainActivity) {
    suspend fun invokeSuspend() {
        try {
            // The camera opens only while a switch is pending and a camera exists. The flag stays
            // true afterwards.
            if (!state.isCameraSwitching || state.camera == null) {
                return
            }
            try {
                state.openCameraAsync(activity)
                state.isCameraSwitching = true
            } catch (e: Exception) {
                // a failure here is ignored
                e.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
