/*
 * Turns a single barometric pressure reading into an altitude string in metres and stores it in
 * LocationAddressCache.fallbackAltitudeText. startListening registers the lazily created
 * PressureListener with the default pressure sensor, if there is one, and sets sensorAvailable.
 * The listener handles the first pressure event and then unregisters itself. stopListening removes
 * the listener explicitly.
 */
package app.guide

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.address.LocationAddressCache
import kotlin.math.pow
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class AltitudeTracker(activity: MainActivity) {
    private val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    var sensorAvailable = false

    inner class PressureListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event != null && event.sensor.type == Sensor.TYPE_PRESSURE) {
                try {
                    val pressure = event.values[0].toDouble()
                    // Altitude comes from pressure relative to 1013.25. For example, a reading of
                    // exactly 1013.25 gives a ratio of 1, so pow returns 1 and the altitude is 0,
                    // stored as "0.0m".
                    val altitude = (1 - (pressure / 1013.25).pow(0.00019029495718363463)) * 44330000
                    LocationAddressCache.lastLocation
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma on some devices.
                    LocationAddressCache.fallbackAltitudeText = String.format("%.1f", altitude) + "m"
                    // A single reading is enough, stop listening afterwards
                    if (sensorAvailable) {
                        // sensorAvailable is only true after startListening registered this same
                        // listener, so the unregister targets that registration.
                        sensorManager?.unregisterListener(listener)
                    }
                } catch (e: Exception) {
                    // Silently ignore sensor errors
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * Lazy, so every register and unregister call receives the same PressureListener instance.
     */
    private val listener: PressureListener by lazy { PressureListener() }

    fun startListening() {
        if (sensorManager == null) {
            return
        }
        try {
            val pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
            if (pressureSensor != null) {
                sensorAvailable = true
                sensorManager.registerListener(listener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL)
            } else {
                sensorAvailable = false
            }
        } catch (e: Exception) {
            // Silently ignore
        }
    }

    fun stopListening() {
        sensorManager?.unregisterListener(listener)
    }
}
