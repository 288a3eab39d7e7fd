package app.address

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager
import app.stampinfo.StampSettings
import timestamp.geotag.camera.gpsmapcamera.R

/** GPS provider state shared by the location screens: the manager, the last good fix time, the open "turn on GPS" dialog. */
object GpsState {
    @JvmField var locationManager: LocationManager? = null
    @JvmField var lastCheckMillis: Long = 0L
    @JvmField var dialog: AlertDialog? = null
}

/** Asks the user to turn on the GPS provider when it is off. */
object LocationChecker {
    fun checkLocationEnabled(activity: Activity, force: Boolean) {
        if (GpsState.locationManager == null) {
            GpsState.locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        }
        if (GpsState.locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) return
        if (activity.isFinishing || activity.isDestroyed) return
        if (GpsState.dialog != null && !force) return
        GpsState.dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.stamp_gps_off)
            .setPositiveButton(R.string.stamp_gps_settings, LocationSettingsClickListener(activity))
            .setNegativeButton(android.R.string.cancel) { _, _ -> GpsState.dialog = null }
            .setOnDismissListener { if (GpsState.dialog === it) GpsState.dialog = null }
            .show()
    }

    fun ensureLocationOnStart(activity: Activity) = checkLocationEnabled(activity, false)

    /** Only a stamp that shows location data needs the GPS. */
    fun ensureLocationForStamp(activity: Activity, settings: StampSettings) {
        if (settings.stampCoordinateIsOpen || settings.stampAltitudeIsOpen || settings.stampMapIsOpen) {
            checkLocationEnabled(activity, false)
        }
    }
}
