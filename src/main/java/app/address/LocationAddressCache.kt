/*
 * Keeps the latest location-derived text in one process-wide object: the last fix, altitude, DMS
 * coordinates, and a set of labelled address strings built from a reverse-geocoded Address.
 * onLocationChanged records each fix, formats altitude and coordinates, and starts AddressUpdater
 * on a shared scope at most once every ten seconds. collectAddresses clears the three address
 * collections and refills them, so readers see only the newest set. It breaks one Address into
 * many candidate strings, each stored under a type tag. Callers read one of them by the tag saved
 * in StampSettings, and collectAddresses repoints that saved tag when the old one no longer fits.
 */
package app.address

import android.content.Context
import android.graphics.Bitmap
import android.location.Address
import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import app.settings.StampSettings
import app.core2.AppContextHolder
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object LocationAddressCache {

    /**
     * Pairs an address text with the tag that produced it, and equality compares both fields;
     * addressVos holds these with each text appearing only once, under the first tag that added
     * it.
     */
    class LocationAddressVo(val address: String, val type: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocationAddressVo) return false
            if (address != other.address) return false
            if (type != other.type) return false
            return true
        }

        override fun hashCode(): Int {
            var result = address.hashCode()
            result = 31 * result + type.hashCode()
            return result
        }


        override fun toString(): String {
            return "LocationAddressVo(address=$address, type=$type)"
        }
    }

    /**
     * The most recent fix passed to onLocationChanged; it is null until the first call.
     */
    var lastLocation: Location? = null


    /**
     * Wall-clock millis of the last launched update; starting at 0 means the first
     * onLocationChanged call always launches one.
     */
    var lastUpdateTime = 0L


    /**
     * Every accepted text in insertion order, with duplicates kept; collectAddresses scans it to
     * see whether the previously selected text is still present.
     */
    val addressLines = ArrayList<String>()


    /**
     * Maps a type tag to its text; adding an existing tag again replaces its text, so for example
     * a second line matching FullAddress overwrites the first.
     */
    val addressMap = HashMap<String, String>()


    /**
     * Holds texts without duplicates and leaves out tags starting with "Degree".
     */
    val addressVos = CopyOnWriteArrayList<LocationAddressVo>()


    var bitmap: Bitmap? = null


    /**
     * The JvmName keeps this property's generated getter from clashing with the getAltitudeText()
     * function declared below; the value looks like "12.3m".
     */
    @get:JvmName("altitudeTextValue")
    var altitudeText = ""
    /**
     * elapsedRealtime of the last altitude reading, so the sixty-second staleness check is not
     * affected by wall-clock changes.
     */
    var altitudeTime = 0L
    /**
     * Returned by getAltitudeText when altitudeText is empty or stale; nothing in this object
     * assigns it.
     */
    var fallbackAltitudeText = ""


    var coordinates = ""


        /**
         * Looks up the tag saved in StampSettings and returns "" when the current map has no entry
         * for it.
         */
        fun getAddressForContext(context: Context): String {
            val locationType =
                StampSettings.getInstance(context).stampLocationType
            return getAddressByType(locationType)
        }

        fun getAddressByType(addressType: String): String {
            return addressMap[addressType] ?: ""
        }


        /**
         * With a reading 90 seconds old and a non-empty fallback, the fallback is returned; if the
         * fallback is empty, the stale reading is still returned.
         */
        fun getAltitudeText(): String {
            if (TextUtils.isEmpty(altitudeText)) {
                return if (!TextUtils.isEmpty(fallbackAltitudeText)) {
                    fallbackAltitudeText
                } else ""
            }
            if (SystemClock.elapsedRealtime() - altitudeTime > 60 * 1000L) {
                if (!TextUtils.isEmpty(fallbackAltitudeText)) {
                    return fallbackAltitudeText
                }
            }
            return altitudeText
        }


        /**
         * Only addresses[0] is used, so an empty list throws. The selected text is read before the
         * clear, so the check at the end compares the new strings against the previous run's
         * choice.
         */
        fun collectAddresses(context: Context, addresses: List<Address>) {
            val locationAddr = getAddressForContext(context)

            addressLines.clear()
            addressMap.clear()
            addressVos.clear()

            val address = addresses[0]
            // Built from coarse to fine by prepending each finer part unless the text already
            // contains it. For example "CA", then "Orange County", then "Irvine" gives "Irvine
            // Orange County CA". The check is a substring test, so a locality of "Orange" would be
            // skipped. Country is never included.
            var regionPart = ""

            if (hasText(address.countryName)) {
                addAddress(address.countryName, "countryName")
            }
            if (hasText(address.adminArea)) {
                addAddress(address.adminArea, "adminArea")
                regionPart = address.adminArea
            }
            if (hasText(address.subAdminArea)) {
                addAddress(address.subAdminArea, "subAdminArea")
                regionPart = if (regionPart.isEmpty()) {
                    address.subAdminArea
                } else if (!regionPart.contains(address.subAdminArea)) {
                    address.subAdminArea + " " + regionPart
                } else regionPart
            }
            if (hasText(address.locality)) {
                addAddress(address.locality, "locality")
                regionPart = if (regionPart.isEmpty()) {
                    address.locality
                } else if (!regionPart.contains(address.locality)) {
                    address.locality + " " + regionPart
                } else regionPart
            }
            if (hasText(address.subLocality)) {
                addAddress(address.subLocality, "SubLocality")
                regionPart = if (regionPart.isEmpty()) {
                    address.subLocality
                } else if (!regionPart.contains(address.subLocality)) {
                    address.subLocality + " " + regionPart
                } else regionPart
            }
            if (hasText(address.thoroughfare)) {
                addAddress(address.thoroughfare, "Thoroughfare")
                regionPart = if (regionPart.isEmpty()) {
                    address.thoroughfare
                } else if (!regionPart.contains(address.thoroughfare)) {
                    address.thoroughfare + " " + regionPart
                } else regionPart
            }
            // The stored text is number plus street, for example "12 Main St". regionPart prepends
            // only the number because the street was prepended just before, giving "12 Main St
            // Irvine ...".
            if (hasText(address.subThoroughfare)) {
                var addrPart = address.subThoroughfare
                if (hasText(address.thoroughfare)) {
                    addrPart += " " + address.thoroughfare
                }
                addAddress(addrPart, "SubThoroughfare")
                regionPart = if (regionPart.isEmpty()) {
                    address.subThoroughfare
                } else if (!regionPart.contains(address.subThoroughfare)) {
                    address.subThoroughfare + " " + regionPart
                } else regionPart
            }
            if (hasText(address.featureName)) {
                addAddress(address.featureName, "FeatureName")
                // Commas inside the known area, locality and street names are first masked as "_",
                // so splitting on commas keeps those names whole. The "_" characters are turned
                // back into commas at the end.
                if (address.featureName.contains(",")) {
                    var processed =
                        address.featureName.replace(address.adminArea ?: "", (address.adminArea ?: "").replace(",", "_"))
                        .replace(address.locality ?: "", (address.locality ?: "").replace(",", "_"))
                        .replace(address.thoroughfare ?: "", (address.thoroughfare ?: "").replace(",", "_"))
                    val parts = processed.split(",").toTypedArray()
                    val builder = StringBuilder()
                    for (i in parts.indices) {
                        var token = parts[i]
                        // Trim leading and trailing whitespace from the token
                        var start = 0
                        var in2 = token.length - 1
                        var pa = false
                        // pa is false while scanning from the front and true once a non-blank
                        // character is found; then the end index moves back. An all-blank token
                        // leaves start past in2 and yields an empty string.
                        while (start <= in2) {
                            val isSpace = if (!pa) token[start] <= ' ' else token[in2] <= ' '
                            if (!pa) {
                                if (!isSpace) pa = true else start++
                            } else {
                                if (!isSpace) break
                                in2--
                            }
                        }
                        token = token.subSequence(start, in2 + 1).toString()
                        // Any token that is a substring of the text already built is dropped, and
                        // that includes every empty token. For example "Main St, Irvine, CA"
                        // becomes "Main St Irvine CA".
                        if (!builder.toString().contains(token)) {
                            if (i != 0) builder.append(" ")
                            builder.append(token)
                        }
                    }
                    addAddress(builder.toString().replace("_", ","), "FeatureName2")
                }
            }

            // Despite its name, adminArea holds subAdminArea here, so the formatted strings below
            // use the sub-administrative area.
            val locality = address.locality
            val adminArea = address.subAdminArea
            val postalCode = address.postalCode
            val countryName = address.countryName

            // formatBuilder1 is number, street, region and country; formatBuilder2 is street,
            // region, with no country; formatWithCountry is region then country, with no street.
            var formatBuilder1 = StringBuilder()
            var formatBuilder2 = StringBuilder()
            var formatWithCountry = StringBuilder()

            if (hasText(address.subThoroughfare)) {
                formatBuilder1.append(address.subThoroughfare)
                if (hasText(address.thoroughfare)) {
                    formatBuilder1.append(" ").append(address.thoroughfare)
                    formatBuilder2.append(" ").append(address.thoroughfare)
                }
            } else if (hasText(address.thoroughfare)) {
                formatBuilder1.append(address.thoroughfare)
                formatBuilder2.append(address.thoroughfare)
            }

            // Takes the first combination whose parts all have text. For example "Irvine", "Orange
            // County" and "92618" give "Irvine, Orange County 92618", and without the postal code
            // the result is "Irvine, Orange County".
            if (hasText(locality) && hasText(adminArea) && hasText(postalCode)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(locality).append(", ").append(adminArea).append(" ").append(postalCode)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(locality).append(", ").append(adminArea).append(" ").append(postalCode)
                formatWithCountry.append(locality).append(", ").append(adminArea).append(" ").append(postalCode)
            } else if (hasText(locality) && hasText(adminArea)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(locality).append(", ").append(adminArea)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(locality).append(", ").append(adminArea)
                formatWithCountry.append(locality).append(", ").append(adminArea)
            } else if (hasText(locality) && hasText(postalCode)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(locality).append(", ").append(postalCode)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(locality).append(", ").append(postalCode)
                formatWithCountry.append(locality).append(", ").append(postalCode)
            } else if (hasText(adminArea) && hasText(postalCode)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(adminArea).append(" ").append(postalCode)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(adminArea).append(" ").append(postalCode)
                formatWithCountry.append(adminArea).append(" ").append(postalCode)
            } else if (hasText(locality)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(locality)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(locality)
                formatWithCountry.append(locality)
            } else if (hasText(adminArea)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(adminArea)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(adminArea)
                formatWithCountry.append(adminArea)
            } else if (hasText(postalCode)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(postalCode)
                if (formatBuilder2.isNotEmpty()) formatBuilder2.append(" ")
                formatBuilder2.append(postalCode)
                formatWithCountry.append(postalCode)
            }

            // Country goes into formatBuilder1 and formatWithCountry but never into
            // formatBuilder2.
            if (hasText(countryName)) {
                if (formatBuilder1.isNotEmpty()) formatBuilder1.append(" ")
                formatBuilder1.append(countryName)
                if (formatWithCountry.isNotEmpty()) formatWithCountry.append(" ")
                formatWithCountry.append(countryName)
            }

            // maxAddressLineIndex is -1 when there are no lines, so the loop runs zero times. A
            // null component is replaced by "", which every line contains, so only non-null parts
            // must appear for a line to count as FullAddress.
            for (i in 0..address.maxAddressLineIndex) {
                val fullLine = address.getAddressLine(i)
                if (fullLine.contains(address.adminArea ?: "") &&
                    fullLine.contains(address.locality ?: "") &&
                    fullLine.contains(address.thoroughfare ?: "")
                ) {
                    addAddress(fullLine, "FullAddress")
                    // Uses the same masking, trimming and de-duplication as the comma-separated
                    // feature name above.
                    if (fullLine.contains(",")) {
                        var processed =
                            fullLine.replace(address.adminArea ?: "", (address.adminArea ?: "").replace(",", "_"))
                            .replace(address.locality ?: "", (address.locality ?: "").replace(",", "_"))
                            .replace(address.thoroughfare ?: "", (address.thoroughfare ?: "").replace(",", "_"))
                        val parts = processed.split(",").toTypedArray()
                        val builder = StringBuilder()
                        for (j in parts.indices) {
                            var token = parts[j]
                            // Trim leading and trailing whitespace from the token
                            var start = 0
                            var in2 = token.length - 1
                            var pa = false
                            while (start <= in2) {
                                val isSpace = if (!pa) token[start] <= ' ' else token[in2] <= ' '
                                if (!pa) {
                                    if (!isSpace) pa = true else start++
                                } else {
                                    if (!isSpace) break
                                    in2--
                                }
                            }
                            token = token.subSequence(start, in2 + 1).toString()
                            if (!builder.toString().contains(token)) {
                                if (j != 0) builder.append(" ")
                                builder.append(token)
                            }
                        }
                        addAddress(builder.toString().replace("_", ","), "FullAddress2")
                    }
                } else {
                    // A line that does not match gets a numbered tag, and these Address tags are
                    // what the replacement search below walks through.
                    addAddress(fullLine, "Address$i")
                }
            }

            // Each formatted string is stored only if non-empty, under formatAddress2,
            // formatAddress3 and formatAddress4 respectively.
            if (formatBuilder1.isNotEmpty()) addAddress(formatBuilder1.toString(), "formatAddress2")
            if (formatBuilder2.isNotEmpty()) addAddress(formatBuilder2.toString(), "formatAddress3")
            if (formatWithCountry.isNotEmpty()) addAddress(formatWithCountry.toString(), "formatAddress4")

            var streetName = address.thoroughfare
            var cityName = address.locality
            val featureName = address.featureName
            val streetNumber = address.subThoroughfare

            // If thoroughfare is null this yields text like "12 null", which addAddress rejects.
            if (hasText(streetNumber)) {
                streetName = "$streetNumber $streetName"
            }

            // A cityAndFeatureName entry is considered only when locality has text. With a street
            // it is street then city, for example "12 Main St Irvine".
            if (hasText(cityName)) {
                if (hasText(featureName)) {
                    if (hasText(streetName)) {
                        addAddress("$streetName $cityName", "cityAndFeatureName")
                    }
                } else if (hasText(streetName)) {
                    addAddress("$streetName $cityName", "cityAndFeatureName")
                } else {
                    if ((streetName ?: "").contains(featureName ?: "")) {
                        addAddress("$streetName $cityName", "cityAndFeatureName")
                    } else {
                        addAddress("$featureName $cityName", "cityAndFeatureName")
                    }
                }
            }

            // regionPart is stored under formatAddress; it is empty only when none of the admin,
            // locality or street fields had text.
            if (regionPart.isNotEmpty()) {
                addAddress(regionPart, "formatAddress")
            }

            // If the saved address type no longer yields a known address, pick a replacement type
            var matched = false
            // The match is on text, not tag: the earlier choice counts as still valid if the same
            // text came back under any tag.
            for (addr in addressLines) {
                if (addr == locationAddr) {
                    matched = true
                }
            }
            // If the text changed but the saved tag still exists, the same tag is written back.
            // Otherwise, if the saved tag is a numbered line, the lowest present Address0 to
            // Address9 replaces it, so a saved "Address3" with only Address0 and Address1 present
            // becomes "Address0".
            if (!matched) {
                for (entry in addressMap.entries) {
                    if (entry.key == StampSettings.getInstance(context).stampLocationType) {
                        saveAddressType(context, entry.key)
                        matched = true
                    }
                }
                if (!matched && StampSettings.getInstance(context).stampLocationType.startsWith("Address")) {
                    for (i in 0 until 10) {
                        for (entry in addressMap.entries) {
                            if (entry.key == "Address$i") {
                                saveAddressType(context, entry.key)
                                matched = true
                            }
                        }
                        if (matched) {
                            break
                        }
                    }
                }
            }
        }

        /**
         * Only null and "" count as no text; a blank string of spaces counts as text.
         */
        fun hasText(text: String?): Boolean {
            return !text.isNullOrEmpty()
        }

        /**
         * Drops a pair if either the text or the tag contains "null", which filters templates
         * built from null fields. An accepted pair always goes to addressLines and addressMap, and
         * goes to addressVos only when its text is new and its tag is not Degree-prefixed.
         */
        fun addAddress(address: String, type: String) {
            if (address.indexOf("null") < 0 && type.indexOf("null") < 0) {
                addressLines.add(address)
                addressMap[type] = address
                if (!type.startsWith("Degree")) {
                    var unique = true
                    for (vo: LocationAddressVo in addressVos) {
                        if (TextUtils.equals(vo.address, address)) {
                            unique = false
                        }
                    }
                    if (unique) {
                        addressVos.add(LocationAddressVo(address, type))
                    }
                }
            }
        }

        /**
         * Writes the tag that getAddressForContext reads on later calls.
         */
        fun saveAddressType(context: Context, addressType: String) {
            val settings = StampSettings.getInstance(context)
            settings.stampLocationType = addressType
        }


        /**
         * A fix without altitude keeps the old altitude text, which then ages past the
         * sixty-second limit. The ten-second throttle uses wall-clock time, and the coroutine
         * holds the given context until AddressUpdater finishes.
         */
        fun onLocationChanged(context: Context, location: Location, locale: Locale) {
            lastLocation = location
            val loc = lastLocation
            if (loc != null && loc.hasAltitude()) {
                altitudeTime = SystemClock.elapsedRealtime()
                // String.format uses the default locale, so in locales with comma decimals 12.34
                // becomes "12,3m".
                altitudeText = String.format("%.1f", loc.altitude) + "m"
            }
            if (lastLocation != null) {
                val lat = CoordinateConverter.toDms(lastLocation!!.latitude, true)
                val lng = CoordinateConverter.toDms(lastLocation!!.longitude, false)
                coordinates = "$lat $lng"
            }
            if (System.currentTimeMillis() - lastUpdateTime >= 10 * 1000L) {
                lastUpdateTime = System.currentTimeMillis()
                AppContextHolder.scope.launch {
                    AddressUpdater(context, locale).update()
                }
            }
            // Only accuracy strictly between 0 and 100 metres updates the check time; an accuracy
            // of 0 is excluded.
            if (location.accuracy < 100.0f && location.accuracy > 0.0f) {
                GpsState.lastCheckMillis = System.currentTimeMillis()
            }
        }
}
