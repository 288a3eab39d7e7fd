package timestamp.geotag.camera.gpsmapcamera.view

import app.address.LocationAddressCache

/** Deferred map work of a [LocationTrackerView]; [kind] 0 centres the map on the cached location. */
class DelayedMapRunnable(private val view: LocationTrackerView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> view.setLocation(LocationAddressCache.lastLocation, false)
        }
    }
}
