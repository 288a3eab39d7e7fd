/*
 * Maps accelerometer readings to one of four AnchorSide values and reacts only when the side
 * changes. On a change, it animates every selector view, launches ChangeOrientationJob on the
 * state holder's scope, updates the duration view if it is shown, and reapplies the anchor.
 * Finally it stores the new side both here and in activity.alignment. Setting enabled to false
 * makes the listener ignore all events.
 */
package app.guide

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.model.AnchorSide
import app.address.launchOnMain
import app.camera.support.ChangeOrientationJob
import app.camera.support.RotationListener
import app.camera.support.RotationResetListener
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class DeviceOrientationMonitor(activity: MainActivity) {
    val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    var orientation: AnchorSide = activity.alignment
    var enabled = true

    inner class OrientationChangeListener(private val activity: MainActivity) : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null || event.sensor.type != Sensor.TYPE_ACCELEROMETER) {
                return
            }
            if (!enabled) {
                return
            }
            // The y axis is checked before the x axis, with a threshold of 7. For example,
            // values[1] = 9.8 gives BOTTOM, and values[0] = -8 with values[1] = 2 gives RIGHT.
            // Readings within ±7 on both axes keep the current side, so a device held flat does
            // not flip.
            val orientation = if (event.values[1] > 7.0F) {
                AnchorSide.BOTTOM
            } else if (event.values[1] < -7.0F) {
                AnchorSide.TOP
            } else {
                if (event.values[0] > 7.0F) {
                    AnchorSide.LEFT
                } else if (event.values[0] < -7.0F) {
                    AnchorSide.RIGHT
                } else {
                    this@DeviceOrientationMonitor.orientation
                }
            }
            val lastOrientation = this@DeviceOrientationMonitor.orientation
            if (orientation != lastOrientation) {
                for (selector in activity.selectorView) {
                    // The selector that equals videoButton's value rotates instantly; the others
                    // animate over 200 ms.
                    val durationMs = (if (selector == activity.videoButton.value) 0 else 200).toLong()
                    val rotateDegree = orientation.rotation.toFloat()
                    // The RIGHT→BOTTOM and BOTTOM→RIGHT transitions animate to fixed targets of
                    // 360 and -90 degrees with their own listeners, instead of to
                    // orientation.rotation.
                    if (lastOrientation == AnchorSide.RIGHT && orientation == AnchorSide.BOTTOM) {
                        selector.animate().rotation(360.0f).setDuration(durationMs).setListener(
                            RotationResetListener(selector)
                        ).start()
                    } else if (lastOrientation == AnchorSide.BOTTOM && orientation == AnchorSide.RIGHT) {
                        selector.animate().rotation(-90.0f).setDuration(durationMs).setListener(
                            RotationListener(selector, 0)
                        ).start()
                    } else {
                        selector.animate().rotation(rotateDegree).setListener(null).setDuration(durationMs).start()
                    }
                }
                val stateHolder = activity.stateHolder
                stateHolder.scope.launchOnMain { stateHolder.ChangeOrientationJob(orientation) }
                val timerView = activity.durationView
                // View.VISIBLE is 0, so the timer is updated while it is shown.
                if (timerView.visibility == 0) {
                    timerView.orientation = orientation
                    timerView.invalidate()
                }
                activity.anchorController().applyAnchor(activity, orientation)
                // The stored side is updated only after the loop, so lastOrientation still held
                // the previous side while the transitions were chosen.
                this@DeviceOrientationMonitor.orientation = orientation
                activity.alignment = orientation
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    val listener: OrientationChangeListener by lazy { OrientationChangeListener(activity) }
}
