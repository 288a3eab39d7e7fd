/*
 * Handles gestures from TouchAnalyzeView through the android.hardware.Camera API. A pinch scale
 * adjusts the zoom, and a select change is forwarded to the mode selector. A long press sets a
 * focus and metering area around the touch point and starts autofocus. A single tap returns true
 * only when the camera handler is idle and currentMode is 0. Failures while reading or changing
 * parameters in onScale, and while building the focus area, are printed and sent to Crashlytics
 * instead of being thrown.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import camera.AutoFocusCallback
import camera.MainCameraHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.graphics.Rect
import android.hardware.Camera
import android.view.MotionEvent
import timestamp.geotag.camera.gpsmapcamera.view.TouchAnalyzeView

class TouchGestureListener(
    private val mainActivity: MainActivity
) : TouchAnalyzeView.TouchAnalyzeListener {
    override fun onScale(scale: Float) {
        val zoomController = mainActivity.zoomController
        // Without a camera the pinch is ignored.
        val cam = zoomController.cameraSupplier() ?: return
        try {
            val params = cam.parameters
            if (params.isZoomSupported) {
                with(mainActivity) { zoomController.applyAnchor(mainActivity, zoomController.anchorSide) }
                val max = params.maxZoom
                val cur = params.zoom.toFloat()
                val maxF = max.toFloat()

                // Scale is applied relative to the current zoom, as cur + (scale - 1) * max. With
                // max 60, zoom 20 and scale 1.1, this gives 66 - 60 + 20 = 26. The result is then
                // clamped to 0..max.
                var desired = (scale * maxF - maxF + cur).toInt()
                if (desired < 0) desired = 0
                if (desired > max) desired = max

                params.zoom = desired
                cam.parameters = params
                zoomController.updateZoomLabels(max, desired, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (inner: Throwable) {
                inner.printStackTrace()
            }
        }
    }

    override fun onSelectChanged(isPhoto: Boolean) {
        mainActivity.setInterceptTouch(true)
        mainActivity.modeSelector.setPhotoSelected(isPhoto, true)
    }

    override fun onLongPress(event: MotionEvent) {
        val helper = mainActivity.cameraController
        val glView = mainActivity.glView
        val hintCtrl = mainActivity.hintView.value
        // A long press is ignored until the camera is ready and a camera object exists.
        if (!helper.isCameraReady) return

        val camera = helper.camera ?: return

        val params: Camera.Parameters
        try {
            val focusModes = camera.parameters.supportedFocusModes
            // A focus area is set only when the "auto" focus mode exists and the device accepts at
            // least one focus area.
            val hasAutoFocus = focusModes.any { it == "auto" }
            if (!hasAutoFocus) {
                return
            }

            params = camera.parameters
            if (params.maxNumFocusAreas == 0) {
                return
            }

            // Focus area in the camera's -1000..1000 coordinate space
            val focusRect = Rect()
            val previewW = helper.previewWidth
            val previewH = helper.previewHeight
            // The half-width scales with the preview's aspect ratio, using integer division: 1080
            // * 200 / 1920 gives 112. The half-height stays at 200. A previewWidth of 0 throws
            // here, and the catch below turns that into an early return.
            val fx = previewH * 200 / previewW

            // The screen axes are swapped and x is mirrored before mapping into -1000..1000. A
            // touch at the view's center gives (0, 0), and a touch at the top edge gives cx =
            // -1000.
            val cx = ((event.y / glView.height - 0.5f) * 2000f).toInt()
            val cy = ((1f - event.x / glView.width - 0.5f) * 2000f).toInt()
            focusRect.set(cx - fx, cy - 200, cx + fx, cy + 200)

            // Each clamp slides the rectangle back inside -1000..1000 while keeping its size. A
            // left edge past -1000 becomes -1000 to -1000 + 2fx, and a top edge past -1000 becomes
            // -1000 to -600, keeping the 400 height.
            if (focusRect.left < -1000) {
                focusRect.left = -1000
                focusRect.right = 2 * fx - 1000
            }
            if (focusRect.top < -1000) {
                focusRect.top = -1000
                focusRect.bottom = -600
            }
            if (focusRect.right > 1000) {
                focusRect.right = 1000
                focusRect.left = 1000 - 2 * fx
            }
            if (focusRect.bottom > 1000) {
                focusRect.bottom = 1000
                focusRect.top = 600
            }

            val focusAreas = ArrayList<Camera.Area>()
            focusAreas.add(Camera.Area(focusRect, 1000))

            // Sets focusMode to "auto" when it is listed; the check above already ensured that it
            // is.
            val supportedModes = params.supportedFocusModes
            if (supportedModes != null) {
                val nonNullIterator = supportedModes.iterator()
                if (nonNullIterator != null) {
                    nonNullIterator.forEach {
                        if (it == "auto") {
                            params.focusMode = "auto"
                        }
                    }
                }
            }

            params.focusAreas = focusAreas
            // The same rectangle is reused for metering when the device supports metering areas.
            if (params.maxNumMeteringAreas != 0) {
                params.meteringAreas = focusAreas
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return
        }

        // Shows the hint at the touch point, applies the parameters and starts autofocus with a
        // callback that holds the hint and the event. Any failure here is dropped without logging.
        try {
            hintCtrl.showAt(event)
            camera.parameters = params
            camera.autoFocus(AutoFocusCallback(hintCtrl, event))
            return
        } catch (e: Exception) {
            return
        }
    }

    override fun onSingleTap(): Boolean {
        return !MainCameraHelper.isHandlerBusy && mainActivity.currentMode == 0
    }
}
