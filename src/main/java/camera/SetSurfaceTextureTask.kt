package camera

import app.address.EditTelemetry
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SetSurfaceTextureTask(val state: MainCameraHelper, val activity: MainActivity) {
    suspend fun invokeSuspend() {
        try {
            if (state.camera == null) {
                return
            }
            // A camera that is ready is marked not ready while its settings are
            // refreshed.
            if (state.isCameraReady) {
                state.isCameraReady = false
                state.refreshSettings()
            }
            SetPreviewTextureJob(state).run()
            // The texture job can leave the flag set again, and then the camera is not opened here.
            if (state.isCameraReady) {
                return
            }
            state.openCameraAsync(activity)
            // The flag is set only when openCameraAsync returns without throwing; a failure goes
            // to the handler below.
            state.isCameraReady = true
        } catch (e: Exception) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            EditTelemetry.reportCrash(activity, "handleSetSurfaceTexture", e)
        }
    }
}
