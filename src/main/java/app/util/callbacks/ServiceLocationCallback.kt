/*
 * Forwards fused location updates from Play services to LocationAddressCache, using the newest fix
 * in each batch. When location is unavailable or a batch is empty, it asks the service for the
 * last known location instead. Before any cached location exists, updates go straight through.
 * After that, a shared ThrottleState gate only lets updates through once count is 2.
 */
package app.util.callbacks

import android.location.Location
import android.os.SystemClock
import app.address.LocationAddressCache
import app.address.ThrottleState
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import timestamp.geotag.camera.gpsmapcamera.service.LocationService

class ServiceLocationCallback(
    val serviceRef: LocationService
) : LocationCallback() {
    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        if (locationAvailability.isLocationAvailable) {
            return
        }
        serviceRef.requestLastKnownLocation()
    }

    override fun onLocationResult(locationResult: LocationResult) {
        val locations = locationResult.locations
        // Batches are ordered oldest first, so the last element is the newest fix.
        val location = if (locations.isEmpty()) null else locations[locations.size - 1] as Location

        val locationService = serviceRef
        if (location == null) {
            locationService.requestLastKnownLocation()
        } else {

            // With a cached location, fixes are only collected until at least five exist and more
            // than 7000 ms of elapsedRealtime separate lastTime from startTime. For example, the
            // fifth fix at 8000 ms clears the list, sets count to 2 and is forwarded, and every
            // later update then passes. Earlier fixes are dropped.
            if (LocationAddressCache.lastLocation != null) {
                if (ThrottleState.instance == null) {
                    // Creates the process-wide throttle lazily on first use.
                    ThrottleState.instance = ThrottleState()
                }
                val instance = ThrottleState.instance!!
                instance.lastTime = SystemClock.elapsedRealtime()
                val z = instance.count == 2
                val list = instance.listeners
                if (z) {
                    list.clear()
                } else {
                    list.add(location)
                    if (
                        list.size >= 5 && instance.lastTime - instance.startTime > 7000
                    ) {
                        list.clear()
                        instance.count = 2
                    }
                }
                if (instance.count != 2) {
                    return
                }
            }
            LocationAddressCache.onLocationChanged(
                locationService,
                location,
                locationService.locale
            )

        }
    }
}
