/*
 * Computes a compass heading from low-pass-filtered accelerometer and magnetometer readings. Each
 * heading goes to MainActivity.orientationAngle when the context is a MainActivity, and to the
 * EditStampActivity behind orientationCallback, whose compass view is then redrawn. start
 * registers this listener once for both sensors at game rate; stop unregisters it and clears
 * started, so a later start registers again. The companion flag available is shared by all
 * instances and is only ever set to false here.
 */
package app.guide

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.task.LocationUpdateTask
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

class OrientationSensor(private val context: Context) : SensorEventListener {
    private val sensorManager: SensorManager?
    var orientationCallback: LocationUpdateTask? = null
    private var started = false

    companion object {
        /**
         * Shared by every instance and cleared when the sensor manager or either sensor is
         * missing; nothing here sets it back to true.
         */
        var available = true
    }

    init {
        this.sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }
    private val gravity = FloatArray(3)
    private val magnetic = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val inclinationMatrix = FloatArray(9)

    fun start() {
        val sensorManager = this.sensorManager
        if (sensorManager == null) {
            available = false
            return
        }
        if (!started) {
            try {
                val accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                val mag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

                if (accel == null || mag == null) {
                    available = false
                }
                sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME
                )
                sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME
                )
                // Set only after both registrations returned without throwing, so a start that
                // failed can be retried.
                started = true
            } catch (e: Exception) {
                // Silently ignore sensor registration errors
            }
        }
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        started = false
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        try {
            // Locks on this object while the filter arrays and matrices are updated and read.
            synchronized(this) {
                // Low-pass filter the raw sensor readings
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    // Exponential low-pass filter keeping 97% of the previous value and adding 3%
                    // of the new one. For example, starting from 0 with a reading of 9.8, the
                    // result is about 0.294, so the filtered values ramp up over many events.
                    gravity[0] = gravity[0] * 0.97f + 0.029999971f * event.values[0]
                    gravity[1] = gravity[1] * 0.97f + 0.029999971f * event.values[1]
                    gravity[2] = gravity[2] * 0.97f + 0.029999971f * event.values[2]
                }
                if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    magnetic[0] = 0.97f * magnetic[0] + 0.029999971f * event.values[0]
                    magnetic[1] = magnetic[1] * 0.97f + 0.029999971f * event.values[1]
                    magnetic[2] = magnetic[2] * 0.97f + 0.029999971f * event.values[2]
                }
                // getRotationMatrix returns false when the filtered vectors cannot give a
                // rotation, and no heading is produced for that event.
                if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, magnetic)) {
                    val orientationValues = FloatArray(3)
                    SensorManager.getOrientation(rotationMatrix, orientationValues)
                    // getOrientation's azimuth is converted to degrees; adding 360 and taking the
                    // modulo maps it into 0 to 360. For example, -90 becomes 270.
                    val f = (Math.toDegrees(orientationValues[0].toDouble()).toFloat() + 0.0f + 360.0f) % 360.0f
                    val activity = context
                    if (activity is MainActivity) {
                        activity.orientationAngle = f
                    }
                    val callback = orientationCallback
                    if (callback != null) {
                        // callback.activity must be an EditStampActivity. Otherwise the cast
                        // throws, and the outer catch drops the event.
                        val activity2 = callback.activity as EditStampActivity
                        activity2.overlayScale = f
                        activity2.compassView.invalidate()
                    }
                }
            }
        } catch (e: Exception) {
            // Silently ignore sensor data errors
        }
    }
}
