/*
 * Configures the helper's camera and starts its preview in three separately guarded steps. First,
 * flash, exposure and white-balance locks and continuous focus are set from the stored settings.
 * Then the preview starts. Finally, the stored color effect and the auto scene mode are applied
 * where supported. Each step catches its own exceptions, so a failure in one still lets the next
 * run, and every step does nothing when the helper holds no camera.
 */
package camera

import android.content.Context
import app.address.EditTelemetry
import app.settings.CameraSettings
import app.model.CameraFacing
import app.model.CaptureMode
import com.google.firebase.crashlytics.FirebaseCrashlytics

class StartPreviewAndUiAction(
    private val cameraHelper: MainCameraHelper,
    private val context: Context
) {
    suspend operator fun invoke() {
        @Suppress("UNUSED_EXPRESSION")
        MainCameraHelper.handlerFlag

        // Step 1: Apply flash mode and focus mode settings
        try {
            val flashModeHelper = FlashModeHelper()
            cameraHelper.camera?.parameters?.let { params ->
                val supportedFlashModes = params.supportedFlashModes
                // With no supported flash modes, flash is left untouched, but the lock and focus
                // changes below still run.
                if (supportedFlashModes != null) {
                    // The flash value is chosen by facing and capture mode. Any facing other than
                    // BACK uses the front values, and PHOTO passes true while other modes pass
                    // false; for example, BACK in a non-PHOTO mode passes false with
                    // backVideoFlash.
                    if (CameraSettings.getInstance(context).cameraWhich != CameraFacing.BACK) {
                        if (CameraSettings.getInstance(context).cameraModel == CaptureMode.PHOTO) {
                            flashModeHelper.applyFlashMode(
                                supportedFlashModes,
                                true,
                                CameraSettings.getInstance(context).cameraFlashModel.frontPhotoFlash,
                                params
                            )
                        } else {
                            flashModeHelper.applyFlashMode(
                                supportedFlashModes,
                                false,
                                CameraSettings.getInstance(context).cameraFlashModel.frontVideoFlash,
                                params
                            )
                        }
                    } else if (CameraSettings.getInstance(context).cameraModel == CaptureMode.PHOTO) {
                        flashModeHelper.applyFlashMode(
                            supportedFlashModes,
                            true,
                            CameraSettings.getInstance(context).cameraFlashModel.backPhotoFlash,
                            params
                        )
                    } else {
                        flashModeHelper.applyFlashMode(
                            supportedFlashModes,
                            false,
                            CameraSettings.getInstance(context).cameraFlashModel.backVideoFlash,
                            params
                        )
                    }
                }
                // Each lock is cleared only where the camera reports it as supported; otherwise
                // that parameter is not touched.
                if (params.isAutoExposureLockSupported) {
                    params.setAutoExposureLock(false)
                }
                if (params.isAutoWhiteBalanceLockSupported) {
                    params.setAutoWhiteBalanceLock(false)
                }
                val supportedFocusModes = params.supportedFocusModes
                if (supportedFocusModes != null) {
                    // The first supported mode containing the target ("continuous-picture" for
                    // PHOTO, "continuous-video" otherwise) sets that exact string. If none
                    // matches, the focus mode is left unchanged.
                    for (focusMode in supportedFocusModes) {
                        if (CameraSettings.getInstance(context).cameraModel == CaptureMode.PHOTO) {
                            if (focusMode.contains("continuous-picture")) {
                                params.setFocusMode("continuous-picture")
                                break
                            }
                        } else if (focusMode.contains("continuous-video")) {
                            params.setFocusMode("continuous-video")
                            break
                        }
                    }
                }
                // Parameters take effect only when written back, so this one write applies the
                // flash, lock and focus changes together.
                cameraHelper.camera?.parameters = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (logException: Throwable) {
                logException.printStackTrace()
            }
        }

        // Step 2: Start camera preview
        try {
            // Runs even if step 1 threw, so the preview starts with whatever parameters the camera
            // already had.
            cameraHelper.camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (logException: Throwable) {
                logException.printStackTrace()
            }
            EditTelemetry.reportCrash(context, "startPreviewAndUI", e)
        }

        // Step 3: Apply color effects and scene modes
        cameraHelper.camera?.let { camera ->
            try {
                val params = camera.parameters
                // The stored effect is applied only when indexOf finds it in the supported list; a
                // missing effect gives -1.
                if (params.supportedColorEffects != null && params.supportedColorEffects.indexOf(
                        CameraSettings.getInstance(context).cameraEffect
                    ) >= 0
                ) {
                    params.setColorEffect(
                        CameraSettings.getInstance(context).cameraEffect
                    )
                    cameraHelper.camera!!.parameters = params
                }
                if (params.supportedSceneModes != null && params.supportedSceneModes.indexOf(
                        "auto"
                    ) >= 0
                ) {
                    params.setSceneMode("auto")
                    // Parameters are written after each change, so if this scene write throws, the
                    // effect already written stays applied.
                    cameraHelper.camera!!.parameters = params
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (logException: Throwable) {
                    logException.printStackTrace()
                }
            }
        }
    }
}
