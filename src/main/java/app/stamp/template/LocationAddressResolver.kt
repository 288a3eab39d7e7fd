package app.stamp.template

import android.content.Context
import android.location.Geocoder
import android.location.Location
import java.util.Locale

/** Reverse-geocodes a capture location into one address line ("" when none is found). */
object LocationAddressResolver {
    fun resolve(context: Context, location: Location, locale: Locale): String {
        return try {
            Geocoder(context, locale).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0).orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
