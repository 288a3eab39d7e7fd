package camera

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class SurfaceTextureChangedTask(val state: MainCameraHelper, val activity: MainActivity) {
    suspend fun invokeSuspend() {
        try {
            // The preview starts again only when the camera is ready and exists. The flag stays
            // true afterwards.
            if (!state.isCameraReady || state.camera == null) {
                return
            }
            try {
                state.openCameraAsync(activity)
                state.isCameraReady = true
            } catch (e: Exception) {
                // a failure here is ignored
                e.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
