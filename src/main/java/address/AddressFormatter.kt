/*
 * Builds the candidate address lines a stamp can show from a geocoded Android Address, and keeps
 * the location text that goes with them (altitude and DMS coordinates). fillFromAddresses clears
 * the collections, derives single components, cleaned variants and joined composites from the
 * first Address, and passes each one through addLine. addLine is the only place that fills
 * addressLines, linesByKey and addressPairs. translate resolves a stamp location type to text,
 * from linesByKey when hasCache is set or from LocationAddressCache otherwise. updateLocation
 * stores the Location and its formatted text, then launches UpdateAddressCoroutine with this
 * instance, so the public fields are shared with that coroutine.
 */
package address


import app.strings.Strings
import android.graphics.Bitmap
import android.location.Address
import android.location.Location
import android.text.TextUtils
import app.address.CoordinateConverter
import app.address.LocationAddressCache
import app.settings.StampSettings
import app.address2.UpdateAddressCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

class AddressFormatter {
    /**
     * Address values without duplicates, each paired with the key it was first added under; only
     * addLine appends here. CopyOnWriteArrayList iterators work on a snapshot, so the duplicate
     * scan in addLine is not disturbed by concurrent adds.
     */
    @JvmField
    var addressPairs = CopyOnWriteArrayList<LocationAddressCache.LocationAddressVo>()

    /**
     * Chooses where translate reads from: true means linesByKey of this instance, false means
     * LocationAddressCache.
     */
    @JvmField
    var hasCache = false

    @JvmField
    var mapIcon: Bitmap? = null

    /**
     * Every accepted line in insertion order, duplicates included; fillFromAddresses later scans
     * it for the previously selected line.
     */
    @JvmField
    var addressLines = ArrayList<String>()

    /**
     * Key to line; when addLine is called again with an existing key, the later value replaces the
     * earlier one, while addressLines keeps both.
     */
    @JvmField
    var linesByKey = HashMap<String, String>()

    /**
     * Last Location passed to updateLocation.
     */
    @JvmField
    var location: Location? = null

    /**
     * Assigned only when the Location reports an altitude; otherwise the previous text stays in
     * place.
     */
    @JvmField
    var altitudeText: String? = null

    /**
     * Latitude and longitude in DMS form joined by one space, set by updateLocation.
     */
    @JvmField
    var coordinatesText: String? = null

    @JvmField
    var ready = false

    /**
     * Drops the pair when either the value or the key contains a decoded marker string. Otherwise
     * it records the value in addressLines and under its key in linesByKey. Keys starting with a
     * decoded prefix are kept out of addressPairs. Example: "Main St" added under two different
     * keys gives two list entries and two keys, but only one pair.
     */
    fun addLine(value: String, key: String) {
        if (value.indexOf(Strings.decode("", "")) < 0
            && key.indexOf(Strings.decode("", "")) < 0
        ) {
            addressLines.add(value)
            linesByKey[key] = value
            if (!key.startsWith(Strings.decode("", ""))) {
                Strings.decode("", "")
                // TextUtils.equals is null-safe and compares by content; any existing pair with
                // the same address blocks the add, so the first key seen for a value wins.
                var isNew = true
                for (pair in addressPairs) {
                    if (TextUtils.equals(pair.address, value)) isNew = false
                }
                if (isNew) addressPairs.add(LocationAddressCache.LocationAddressVo(value, key))
            }
        }
    }

    /**
     * In cached mode a missing key yields an empty string rather than null; otherwise the lookup
     * is delegated to LocationAddressCache.getAddressByType with the same type string.
     */
    fun translate(addressType: String): String {
        return if (hasCache) linesByKey[addressType].orEmpty() else {
            LocationAddressCache.lastLocation
            LocationAddressCache.getAddressByType(addressType)
        }
    }

    /**
     * Rebuilds all lines from addresses[0] only, so the list must be non-empty or indexing throws.
     * The stamp location type from StampSettings decides which line the method then searches for.
     */
    fun fillFromAddresses(
        activity: EditStampActivity,
        addresses: List<Address>
    ) {
        val addressType = StampSettings.getInstance(activity).stampLocationType
        // Resolved before the collections are cleared; in cached mode this reads the lines of the
        // previous fill, not the ones built below.
        val selectedLine = translate(addressType)
        // All three collections start empty on each call, so nothing from an earlier Address
        // survives.
        addressLines.clear()
        linesByKey.clear()
        addressPairs.clear()
        val address = addresses[0]
        LocationAddressCache.lastLocation

        // Each component is added only when LocationAddressCache.hasText accepts it; absent parts
        // contribute neither a line nor a key.
        if (LocationAddressCache.hasText(address.countryName)) {
            addLine(address.countryName, Strings.decode("", ""))
        }

        // The admin area seeds adminAreaShort; without it the joined string starts from the next
        // present component.
        val adminArea: String = if (LocationAddressCache.hasText(address.adminArea)) {
            addLine(address.adminArea, Strings.decode("", ""))
            address.adminArea
        } else ""

        // Joins the admin, locality and street parts, each prepended unless already contained
        var adminAreaShort: String = adminArea
        if (LocationAddressCache.hasText(address.subAdminArea)) {
            addLine(address.subAdminArea, Strings.decode("", ""))

            // Example: adminArea "State", subAdminArea "County" gives "County State", and locality
            // "Town" then gives "Town County State". The contains test is a substring check, so a
            // part already present inside the text, like "Stat" in "State", is skipped.
            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subAdminArea
            } else if (!adminAreaShort.contains(address.subAdminArea)
            ) {
                "${address.subAdminArea} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.locality)) {
            addLine(address.locality, Strings.decode("", ""))
            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.locality
            } else if (!adminAreaShort.contains(address.locality)
            ) {
                "${address.locality} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.subLocality)) {
            addLine(address.subLocality, Strings.decode("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subLocality
            } else if (!adminAreaShort.contains(address.subLocality)
            ) {
                "${address.subLocality} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.thoroughfare)) {
            addLine(address.thoroughfare, Strings.decode("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.thoroughfare
            } else if (!adminAreaShort.contains(address.thoroughfare)
            ) {
                "${address.thoroughfare} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.subThoroughfare)) {
            // The line stored for the house number carries the street as well, e.g. "12" and "Main
            // St" give "12 Main St", while adminAreaShort below receives only "12".
            var subThoroughfare: String = address.subThoroughfare
            if (LocationAddressCache.hasText(address.thoroughfare)) {
                subThoroughfare = "$subThoroughfare ${address.thoroughfare}"
            }
            addLine(subThoroughfare, Strings.decode("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subThoroughfare
            } else if (!adminAreaShort.contains(address.subThoroughfare)
            ) {
                "${address.subThoroughfare} $adminAreaShort"
            } else adminAreaShort
        }

        // The raw feature name is always added; a second, cleaned variant is built only when the
        // name contains a decoded marker.
        if (LocationAddressCache.hasText(address.featureName)) {
            addLine(address.featureName, Strings.decode("", ""))

            val featureName = address.featureName!!
            if (featureName.contains(Strings.decode("", ""))) {
                val numAtt = featureName.replace(address.adminArea ?: "", address.adminArea ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                val numAtts = numAtt.replace(address.locality ?: "", address.locality ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                var numAttr = numAtts.replace(address.thoroughfare ?: "", address.thoroughfare ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                // Splits the text, trims every part and appends the parts not yet contained
                val sSets = Pattern.compile(Strings.decode("", ""))
                val matcher = sSets.matcher(numAttr)
                val nums: Collection<String>
                // Manual split: each separator match ends one piece, and the text after the last
                // match is always kept, so adjacent separators and a trailing separator yield
                // empty pieces. With no match the whole text is the only piece.
                if (matcher.find()) {
                    val arrayList = ArrayList<String>(10)
                    var nextStart = 0
                    do {
                        val charSequence = numAttr.subSequence(
                            nextStart,
                            matcher.start()
                        ).toString()
                        arrayList.add(charSequence)
                        nextStart = matcher.end()
                    } while (matcher.find())
                    val charSequence = numAttr.subSequence(
                        nextStart,
                        numAttr.length
                    ).toString()
                    arrayList.add(charSequence)
                    nums = arrayList
                } else nums = listOf(numAttr.toString())

                val parts = nums.toTypedArray()
                numAttr = ""
                var attrValues = 0
                for (part in parts) {
                    attrValues++
                    var startIndex = 0
                    var endIndex = part.length - 1
                    var startFound = false
                    while (startIndex <= endIndex) {
                        // Characters at or below ' ' are stripped from both ends, first from the
                        // front until a visible character, then from the back. An all-blank piece
                        // ends with startIndex past endIndex and becomes empty.
                        val match = part[if (startFound) endIndex else startIndex] <= ' '
                        if (startFound) {
                            if (!match) {
                                break
                            }
                            endIndex--
                        } else if (match) {
                            startIndex++
                        } else {
                            startFound = true
                        }
                    }
                    val numAddress = part.subSequence(startIndex, endIndex + 1).toString()
                    // An empty piece is never appended, since every string contains "". Repeats
                    // are dropped, e.g. pieces "12", "A", "12" give "12 A".
                    if (!numAttr.contains(numAddress)
                    ) {
                        // attrValues counts every piece, skipped ones included, so only the first
                        // piece in the list is appended without a leading space.
                        if (attrValues != 1) {
                            numAttr = "$numAttr "
                        }
                        numAttr = "$numAttr$numAddress"
                    }
                }
                val stringTemplate = numAttr.replace(Strings.decode("", ""), Strings.decode("", ""))

                addLine(stringTemplate, Strings.decode("", ""))
            }
        }

        // Three composites: addressString holds number, street, area and country;
        // formatAddressStart holds street and area without country; formatAddressEnd holds area
        // and country without street.
        var addressString = ""
        var formatAddressStart = ""
        var formatAddressEnd = ""

        val locality = address.locality
        val adminAreaX = address.subAdminArea
        val code = address.postalCode
        val country = address.countryName
        LocationAddressCache.lastLocation
        // The house number goes only into addressString; formatAddressStart gets the street alone.
        if (LocationAddressCache.hasText(address.subThoroughfare)) {
            addressString += address.subThoroughfare
            if (LocationAddressCache.hasText(address.thoroughfare)) {
                addressString = "$addressString ${address.thoroughfare}"
                formatAddressStart += " " + address.thoroughfare
            }
        } else if (LocationAddressCache.hasText(address.thoroughfare)) {
            addressString += address.thoroughfare
            formatAddressStart += address.thoroughfare
        }

        // Exactly one branch runs, tried from most to least complete. Note that adminAreaX is
        // subAdminArea, not adminArea. Example: locality "Town", subAdminArea "County", code
        // "12345" give "Town, County 12345"; without the code the result is "Town, County".
        if (LocationAddressCache.hasText(locality)
            && LocationAddressCache.hasText(adminAreaX)
            && LocationAddressCache.hasText(code)
        ) {
            // A separating space is added only when something already precedes, so no composite
            // starts with this part's space.
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$locality, $adminAreaX $code"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$locality, $adminAreaX $code"
            formatAddressEnd = "$formatAddressEnd$locality, $adminAreaX $code"
        } else if (LocationAddressCache.hasText(locality)
            && LocationAddressCache.hasText(adminAreaX)
        ) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$locality, $adminAreaX"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$locality, $adminAreaX"
            formatAddressEnd = "$formatAddressEnd$locality, $adminAreaX"
        } else if (LocationAddressCache.hasText(locality)
            && LocationAddressCache.hasText(code)
        ) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$locality, $code"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$locality, $code"
            formatAddressEnd = "$formatAddressEnd$locality, $code"
        } else if (LocationAddressCache.hasText(adminAreaX)
            && LocationAddressCache.hasText(code)
        ) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$adminAreaX $code"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$adminAreaX $code"
            formatAddressEnd = "$formatAddressEnd$adminAreaX $code"
        } else if (LocationAddressCache.hasText(locality)) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$locality"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$locality"
            formatAddressEnd = "$formatAddressEnd$locality"
        } else if (LocationAddressCache.hasText(adminAreaX)) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$adminAreaX"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$adminAreaX"
            formatAddressEnd = "$formatAddressEnd$adminAreaX"
        } else if (LocationAddressCache.hasText(code)) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$code"
            if (formatAddressStart.isNotEmpty()) formatAddressStart = "$formatAddressStart "
            formatAddressStart = "$formatAddressStart$code"
            formatAddressEnd = "$formatAddressEnd$code"
        }

        // The country goes into addressString and formatAddressEnd but not into
        // formatAddressStart.
        if (LocationAddressCache.hasText(country)) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$country"
            if (formatAddressEnd.isNotEmpty()) formatAddressEnd = "$formatAddressEnd "
            formatAddressEnd = "$formatAddressEnd$country"
        }

        // Address.getMaxAddressLineIndex returns -1 when there are no lines, so the range is then
        // empty and the loop body never runs.
        for (lineIndex in 0..address.maxAddressLineIndex) {
            val localizedString: String = address.getAddressLine(lineIndex)
            val adminAreaLocalized = address.adminArea ?: ""
            // A missing admin area, locality or street becomes "", which every line contains, so
            // only components that are present can send a line to the else branches.
            if (localizedString.contains(adminAreaLocalized)
            ) {
                val localityLocalized = address.locality ?: ""
                if (localizedString.contains(localityLocalized)
                ) {
                    val thoroughfareLocalized = address.thoroughfare ?: ""
                    if (localizedString.contains(thoroughfareLocalized)
                    ) {
                        // Lines that contain all present components share one decoded key, so
                        // linesByKey keeps only the last of them while addressLines keeps all.
                        addLine(localizedString, Strings.decode("", ""))

                        if (localizedString.contains(Strings.decode("", ""))
                        ) {
                            val numAtt = localizedString.replace(address.adminArea ?: "", address.adminArea ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                            val numAtts = numAtt.replace(address.locality ?: "", address.locality ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                            var numAttr = numAtts.replace(address.thoroughfare ?: "", address.thoroughfare ?: "".replace(Strings.decode("", ""), Strings.decode("", "")))
                            // Splits the text, trims every part and appends the parts not yet contained
                            val sSets = Pattern.compile(Strings.decode("", ""))
                            val matcher = sSets.matcher(numAttr)
                            val nums: Collection<String>
                            if (matcher.find()) {
                                val arrayList = ArrayList<String>(10)
                                var nextStart = 0
                                do {
                                    val charSequence = numAttr.subSequence(
                                        nextStart,
                                        matcher.start()
                                    ).toString()
                                    arrayList.add(charSequence)
                                    nextStart = matcher.end()
                                } while (matcher.find())
                                val charSequence = numAttr.subSequence(
                                    nextStart,
                                    numAttr.length
                                ).toString()
                                arrayList.add(charSequence)
                                nums = arrayList
                            } else nums = listOf(numAttr.toString())

                            val parts = nums.toTypedArray()
                            numAttr = ""
                            var attrValues = 0
                            for (part in parts) {
                                attrValues++
                                var startIndex = 0
                                var endIndex = part.length - 1
                                var startFound = false
                                while (startIndex <= endIndex) {
                                    val match = part[if (startFound) endIndex else startIndex] <= ' '
                                    if (startFound) {
                                        if (!match) {
                                            break
                                        }
                                        endIndex--
                                    } else if (match) {
                                        startIndex++
                                    } else {
                                        startFound = true
                                    }
                                }
                                val numAddressLocal = part.subSequence(startIndex, endIndex + 1).toString()
                                if (!numAttr.contains(numAddressLocal)
                                ) {
                                    if (attrValues != 1) {
                                        numAttr = "$numAttr "
                                    }
                                    numAttr = "$numAttr$numAddressLocal"
                                }
                            }
                            val stringTemplate =
                                numAttr.replace(Strings.decode("", ""), Strings.decode("", ""))

                            addLine(stringTemplate, Strings.decode("", ""))
                        }
                    } else {
                        // Lines that fail a containment test are keyed by position, e.g.
                        // "Address0" for the first geocoder line.
                        addLine(localizedString, "Address$lineIndex")
                    }
                } else {
                    addLine(localizedString, "Address$lineIndex")
                }
            } else {
                addLine(localizedString, "Address$lineIndex")
            }
        }

        // Empty composites are skipped; otherwise addLine would record empty text under their
        // keys.
        if (addressString.length > 0) {
            addLine(addressString, Strings.decode("", ""))
        }
        if (formatAddressStart.length > 0) {
            addLine(formatAddressStart, Strings.decode("", ""))
        }
        if (formatAddressEnd.length > 0) {
            addLine(formatAddressEnd, Strings.decode("", ""))
        }

        val locality1 = address.locality
        val featureLabel = address.featureName
        var street: String? = address.thoroughfare
        val subThoroughfare = address.subThoroughfare
        LocationAddressCache.lastLocation
        // Prefixes the house number, e.g. "12" and "Main St" give "12 Main St".
        if (LocationAddressCache.hasText(subThoroughfare)) {
            street = "$subThoroughfare $street"
        }

        // Nothing is added when the locality is missing; whenever both locality and street have
        // text, the added line is "street locality", e.g. "12 Main St Town".
        if (!LocationAddressCache.hasText(locality1))
        else {
            if (!LocationAddressCache.hasText(featureLabel)) {
                if (LocationAddressCache.hasText(street)) {
                    addLine("$street $locality1", Strings.decode("", ""))
                } else if ((street ?: "").contains(featureLabel ?: "")
                ) {
                    addLine("$street $locality1", Strings.decode("", ""))
                } else {
                    addLine("$featureLabel $locality1", Strings.decode("", ""))
                }
            } else if (LocationAddressCache.hasText(street)) {
                addLine("$street $locality1", Strings.decode("", ""))
            }
        }

        // The joined admin-to-street text from above becomes its own line when non-empty.
        val property = adminAreaShort
        if (TextUtils.isEmpty(property) == false)
        addLine(
            property,
            Strings.decode("", "")
        )

        // Looks for the selected stamp line among the resolved lines and keys
        var set = false

        // Exact string equality against the line resolved before the rebuild.
        for (line in addressLines) {
            if ((line == selectedLine)) {
                set = true
            }
        }

        // When no line matches the text, the code looks for the stamp type among the keys, then
        // for a positional key from "Address0" to "Address9" if the type starts with a decoded
        // prefix; that loop ends at the first hit or after ten tries.
        if (!set) {
            var foundKey = false

            for (type in linesByKey.entries) {
                val key = type.key
                val addressType2 = StampSettings.getInstance(activity).stampLocationType
                if ((key == addressType2)) {
                    foundKey = true
                }
            }

            if (!foundKey && StampSettings.getInstance(activity).stampLocationType.startsWith(Strings.decode("", ""))
            ) {
                var x = 0
                while (x < 10 && !foundKey) {

                    for (type in linesByKey.entries) {
                        val key = type.key
                        if ((key == "Address$x")) {
                            foundKey = true
                        }
                    }

                    x += 1
                }
            }
        }
    }

    /**
     * Sets location first, then altitude and coordinate text, and starts the address refresh last,
     * so the coroutine is launched after these fields have been assigned.
     */
    fun updateLocation(
        activity: EditStampActivity,
        newLocation: Location,
        locale: Locale,
    ) {
        location = newLocation
        if (newLocation.hasAltitude()) {
            // String.format without a Locale argument uses the default locale, not the locale
            // parameter of this method.
            val altitudeValue = String.format(
                Strings.decode("", ""),
                newLocation.altitude
            )
            Strings.decode("", "")
            altitudeText = altitudeValue + ""
        }
        // Reads the var into a local so the null check smart-casts; it holds the Location just
        // assigned.
        val current = location
        if (current != null) {
            // The Boolean flag tells CoordinateConverter.toDms which axis it converts: true for
            // latitude, false for longitude.
            val latDMS = CoordinateConverter.toDms(
                current.latitude, true
            )
            val lonDMS = CoordinateConverter.toDms(
                current.longitude, false
            )
            coordinatesText = "$latDMS $lonDMS"
        }
        // GlobalScope is not tied to the activity's lifecycle; the coroutine builds
        // UpdateAddressCoroutine with this formatter, the activity and the locale, and invokes it.
        GlobalScope.launch {
            UpdateAddressCoroutine(
                this@AddressFormatter,
                activity, locale
            )()
        }
    }
}
