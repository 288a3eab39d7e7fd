/*
 * Adapts one of several unrelated targets to a single (Any) -> Any callback, with the branch fixed
 * by actionId at construction. Each call casts both target and value to the types that branch
 * expects, so a mismatched pairing throws ClassCastException. The zoom and home-screen branches
 * return Unit, and the capture-mode branch returns the mode it received.
 */
package app.address

import android.view.View
import app.model.CaptureMode
import prefs.PrefsHolder
import app.settings.CameraSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

class CallbackAction(
    private val target: Any,
    private val actionId: Int,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        return when (actionId) {
            // needZoom = false refreshes the labels and the centre readout but leaves the scale
            // bar's progress and offset as they are.
            0 -> (target as ZoomController).run { setZoom((value as Int), needZoom = false) }
            1 -> {
                val mode = value as CaptureMode
                // The mode's name is persisted before the mode is returned, so the caller gets
                // back exactly what was stored.
                PrefsHolder.get((target as CameraSettings).appContext).putString("", mode.name)
                mode
            }
            else -> {
                val view = value as View
                val now = System.currentTimeMillis()
                (target as HomeActivity).apply {
                    lastCheckTime = now
                    // lastCheckTime is stamped before the switch to tab 1 and before the event is
                    // logged.
                    selectTab(1)
                    logEvent(Strings.decode("", ""))
                }
                Unit
            }
        }
    }
}
