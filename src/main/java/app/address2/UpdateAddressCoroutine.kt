/*
 * Reverse-geocodes the AddressFormatter's current location in the given locale, asking for at most
 * one address, and fills the formatter from it. Nothing happens when no location is set.
 */
package app.address2

import address.AddressFormatter
import android.location.Geocoder
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import java.util.Locale

class UpdateAddressCoroutine(
    private val locationHelper: AddressFormatter,
    private val activity: EditStampActivity,
    private val locale: Locale
) {

    suspend operator fun invoke() {
        // 获取位置信息
        val location = locationHelper.location
        if (location != null) {
            val locationObject = locationHelper
            val latitude = location.latitude
            val longitude = location.longitude

            // getFromLocation blocks, and the caller's dispatcher decides which thread it blocks.
            // A null list fails at !! and, like any geocoder error, is printed without changing
            // the formatter.
            try {
                // 根据经纬度获取地址信息
                val addresses = Geocoder(activity, locale)
                    .getFromLocation(latitude, longitude, 1)!!

                if (!addresses.isEmpty()) {
                    // 将地址信息填充到AddressFormatter
                    locationObject.fillFromAddresses(
                        activity,
                        addresses
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
