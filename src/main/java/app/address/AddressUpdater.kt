/*
 * Looks up an address for the location cached in LocationAddressCache with Android's Geocoder and
 * stores the result back there; nothing happens without a cached location.
 */
package app.address

import android.content.Context
import android.location.Geocoder
import java.util.Locale

class AddressUpdater(private val context: Context, private val locale: Locale) {
    
    fun update() {
        val location = LocationAddressCache.lastLocation
        if (location != null) {
            try {
                val geocoder = Geocoder(context, locale)
                // Asks for one result at most, so collectAddresses gets a list of at most one
                // address.
                val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (addresses!!.isNotEmpty()) {
                    LocationAddressCache.collectAddresses(context, addresses)
                }
            } catch (e: Exception) {
                // Any geocoding failure is only printed, leaving the cache as it was.
                e.printStackTrace()
            }
        }
    }
}
