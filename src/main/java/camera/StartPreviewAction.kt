/*
 * Starts the preview of the helper's camera when invoked. Failures are not thrown: they are
 * printed, sent to Crashlytics and reported through telemetry. A Crashlytics failure is caught on
 * its own, so telemetry still runs.
 */
package camera

import android.content.Context
import app.address.EditTelemetry
import com.google.firebase.crashlytics.FirebaseCrashlytics

class StartPreviewAction(
    private val cameraHelper: MainCameraHelper,
    private val context: Context
) {
    // Yields null when no camera is open.
    suspend operator fun invoke(): Unit? {
        return try {
            cameraHelper.camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (logException: Throwable) {
                logException.printStackTrace()
            }
            EditTelemetry.reportCrash(context, "startPreview", e)
        }
    }
}
