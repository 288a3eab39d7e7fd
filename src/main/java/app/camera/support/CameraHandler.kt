/*
 * Forwards camera surface events from main-thread messages to coroutine tasks on the activity's
 * camera controller. Message 0 makes the activity the texture's frame listener and then launches
 * SetSurfaceTextureTask. Message 1 launches SurfaceTextureChangedTask. Other message codes are
 * ignored.
 */
package app.camera.support

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import camera.SetSurfaceTextureTask
import camera.SurfaceTextureChangedTask
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class CameraHandler(activity: MainActivity) : Handler(Looper.getMainLooper()) {
    /**
     * A weak reference keeps the handler from holding the activity alive; once it is collected,
     * get() returns null and messages are dropped.
     */
    private val activityRef: WeakReference<MainActivity>

    init {
        Strings.decode("", "")
        activityRef = WeakReference<MainActivity>(activity)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val what: Int
        try {
            what = msg.what
        } catch (e: Exception) {
            return
        }
        val activityRef = activityRef
        try {
            // msg.obj must be a SurfaceTexture. The listener is registered before the task is
            // launched, so frames reach the activity from the start.
            if (what == 0) {
                val activity = activityRef.get()
                if (activity != null) {
                    (msg.obj as SurfaceTexture).setOnFrameAvailableListener(activity)
                    val controller = activity.cameraController
                    controller.coroutineScope.launch { SetSurfaceTextureTask(controller, activity).invokeSuspend() }
                }
            } else if (what == 1) {
                val activity = activityRef.get()
                if (activity != null) {
                    val texture = msg.obj as SurfaceTexture
                    val controller = activity.cameraController
                    controller.coroutineScope.launch { SurfaceTextureChangedTask(controller, activity).invokeSuspend() }
                }
            }
        } catch (e: Exception) {
        }
    }
}
