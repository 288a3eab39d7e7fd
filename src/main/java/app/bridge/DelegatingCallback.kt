/*
 * Adapts one stored target object to several unrelated callback interfaces, and each override
 * casts target to the type it needs and forwards the call to it. The interface method that gets
 * called decides how target is read, so a target of the wrong type fails with ClassCastException
 * at call time, not at construction. No other state is kept, and calls may come in any order.
 */
package app.bridge

import android.graphics.Bitmap
import androidx.fragment.app.Q_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.c_2
import events.Notifier
import function.Action
import dialog.ResultCallback
import signal.Signal
import stamp.StampEvent
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

class DelegatingCallback(
    val target: Any
) : SuccessContinuation<Any?, c_2.a_2>, Notifier.Listener, Signal.Listener, ResultCallback,
    GoogleMap.SnapshotReadyCallback, A9.b_2.d_2 {

    /** Reply of a Flutter channel message: runs the wrapped callback. */
    override fun h(reply: Any?) {
        (target as Function0<*>).invoke()
    }

    override fun onRetry() {
        val operation = target as Q_2.b_2
        operation.a()
    }

    override fun onSnapshotReady(bitmap: Bitmap?) {
        // Reads the static field; the value itself is not used.
        val position = StampTemplateActivity.defaultPosition
        val activity = target as StampTemplateActivity
        // The bitmap, which may be null, is passed on unchanged as a MapSnapshot event to the
        // activity's view model.
        activity.getActivityViewModel().dispatch(StampEvent.MapSnapshot(bitmap))
    }

    override fun then(result: Any?): Task<c_2.a_2> {
        // The task is already complete, with target as its value, and the incoming result is
        // ignored.
        return Tasks.forResult(target as c_2.a_2)
    }

    override fun onPermissionResult(result: Any?) {
        val activity = target as SelectPhotoActivity
        // resultUri is cleared before it reaches handleCapturedUri, and tempUri is tried only when
        // resultUri is null. If neither is set, the method returns without doing anything.
        activity.resultUri
            ?.also { activity.resultUri = null }
            ?.let(activity::handleCapturedUri)
            ?: activity.tempUri
                ?.also { activity.resultUri = null }
                ?.let(activity::handleCapturedUri)
            ?: return
    }

    override fun run(value: Any?) {
        val action = target as Action
        action()
    }
}
