package camera

import android.hardware.Camera
import android.view.MotionEvent
import app.address.TouchHintController

/** After a tap-to-focus, returns the camera to continuous focus and hides the hint shown at [event] a moment later. */
class AutoFocusCallback(
    private val hint: TouchHintController,
    private val event: MotionEvent
) : Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        try {
            camera?.cancelAutoFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hint.hideHandler.sendEmptyMessageDelayed(hint.hideMessageWhat, 500L)
    }
}
