package address

import android.graphics.Bitmap
import android.location.Address
import android.location.Location
import android.text.TextUtils
import app.address.CoordinateConverter
import app.address.LocationAddressCache
import app.settings.StampSettings
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

class AddressFormatter {
    @JvmField
    var addressPairs = CopyOnWriteArrayList<LocationAddressCache.LocationAddressVo>()

    @JvmField
    var hasCache = false

    @JvmField
    var mapIcon: Bitmap? = null

    @JvmField
    var addressLines = ArrayList<String>()

    @JvmField
    var linesByKey = HashMap<String, String>()

    @JvmField
    var location: Location? = null

    @JvmField
    var altitudeText: String? = null

    @JvmField
    var coordinatesText: String? = null

    @JvmField
    var ready = false

    fun addLine(value: String, key: String) {
        if (ea.l_2.D(value, B6.r_2.f("", ""), 0, false, 6) < 0
            && ea.l_2.D(key, B6.r_2.f("", ""), 0, false, 6) < 0
        ) {
            addressLines.add(value)
            linesByKey[key] = value
            if (!ea.i_2.x(key, B6.r_2.f("", ""), false)) {
                B6.r_2.f("", "")
                var isNew = true
                for (pair in addressPairs) {
                    if (TextUtils.equals(pair.address, value)) isNew = false
                }
                if (isNew) addressPairs.add(LocationAddressCache.LocationAddressVo(value, key))
            }
        }
    }

    fun translate(addressType: String): String {
        return if (hasCache) linesByKey[addressType].orEmpty() else {
            LocationAddressCache.lastLocation
            LocationAddressCache.getAddressByType(addressType)
        }
    }

    fun fillFromAddresses(
        activity: EditStampActivity,
        addresses: List<Address>
    ) {
        val addressType = StampSettings.getInstance(activity).stampLocationType2
        val selectedLine = translate(addressType)
        addressLines.clear()
        linesByKey.clear()
        addressPairs.clear()
        val address = addresses[0]
        LocationAddressCache.lastLocation

        if (LocationAddressCache.hasText(address.countryName)) {
            addLine(address.countryName, B6.r_2.f("", ""))
        }

        val adminArea: String = if (LocationAddressCache.hasText(address.adminArea)) {
            addLine(address.adminArea, B6.r_2.f("", ""))
            address.adminArea
        } else ""

        // Joins the admin, locality and street parts, each prepended unless already contained
        var adminAreaShort: String = adminArea
        if (LocationAddressCache.hasText(address.subAdminArea)) {
            addLine(address.subAdminArea, B6.r_2.f("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subAdminArea
            } else if (!ea.l_2.y(
                    adminAreaShort,
                    address.subAdminArea,
                    false
                )
            ) {
                "${address.subAdminArea} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.locality)) {
            addLine(address.locality, B6.r_2.f("", ""))
            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.locality
            } else if (!ea.l_2.y(
                    adminAreaShort,
                    address.locality,
                    false
                )
            ) {
                "${address.locality} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.subLocality)) {
            addLine(address.subLocality, B6.r_2.f("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subLocality
            } else if (!ea.l_2.y(
                    adminAreaShort,
                    address.subLocality,
                    false
                )
            ) {
                "${address.subLocality} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.thoroughfare)) {
            addLine(address.thoroughfare, B6.r_2.f("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.thoroughfare
            } else if (!ea.l_2.y(
                    adminAreaShort,
                    address.thoroughfare,
                    false
                )
            ) {
                "${address.thoroughfare} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.subThoroughfare)) {
            var subThoroughfare: String = address.subThoroughfare
            if (LocationAddressCache.hasText(address.thoroughfare)) {
                subThoroughfare = "$subThoroughfare ${address.thoroughfare}"
            }
            addLine(subThoroughfare, B6.r_2.f("", ""))

            adminAreaShort = if (adminAreaShort.isEmpty()) {
                address.subThoroughfare
            } else if (!ea.l_2.y(
                    adminAreaShort,
                    address.subThoroughfare,
                    false
                )
            ) {
                "${address.subThoroughfare} $adminAreaShort"
            } else adminAreaShort
        }

        if (LocationAddressCache.hasText(address.featureName)) {
            addLine(address.featureName, B6.r_2.f("", ""))

            val featureName = address.featureName!!
            if (ea.l_2.y(featureName, B6.r_2.f("", ""), false)) {
                val numAtt = ea.i_2.v(
                    featureName,
                    address.adminArea ?: "",
                    ea.i_2.v(address.adminArea ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                )
                val numAtts = ea.i_2.v(
                    numAtt,
                    address.locality ?: "",
                    ea.i_2.v(address.locality ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                )
                var numAttr = ea.i_2.v(
                    numAtts,
                    address.thoroughfare ?: "",
                    ea.i_2.v(address.thoroughfare ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                )
                // Splits the text, trims every part and appends the parts not yet contained
                val sSets = Pattern.compile(B6.r_2.f("", ""))
                ea.l_2.L(0)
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
                } else nums = B6.i_2.m(numAttr.toString())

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
                    val numAddress = part.subSequence(startIndex, endIndex + 1).toString()
                    if (!ea.l_2.y(
                            numAttr,
                            numAddress,
                            false
                        )
                    ) {
                        if (attrValues != 1) {
                            numAttr = "$numAttr "
                        }
                        numAttr = "$numAttr$numAddress"
                    }
                }
                val stringTemplate = ea.i_2.v(numAttr, B6.r_2.f("", ""), B6.r_2.f("", ""))

                addLine(stringTemplate, B6.r_2.f("", ""))
            }
        }

        var addressString = ""
        var formatAddressStart = ""
        var formatAddressEnd = ""

        val locality = address.locality
        val adminAreaX = address.subAdminArea
        val code = address.postalCode
        val country = address.countryName
        LocationAddressCache.lastLocation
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

        if (LocationAddressCache.hasText(locality)
            && LocationAddressCache.hasText(adminAreaX)
            && LocationAddressCache.hasText(code)
        ) {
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

        if (LocationAddressCache.hasText(country)) {
            if (addressString.isNotEmpty()) addressString = "$addressString "
            addressString = "$addressString$country"
            if (formatAddressEnd.isNotEmpty()) formatAddressEnd = "$formatAddressEnd "
            formatAddressEnd = "$formatAddressEnd$country"
        }

        for (lineIndex in 0..address.maxAddressLineIndex) {
            val localizedString: String = address.getAddressLine(lineIndex)
            val adminAreaLocalized = address.adminArea ?: ""
            if (ea.l_2.y(
                    localizedString,
                    adminAreaLocalized,
                    false
                )
            ) {
                val localityLocalized = address.locality ?: ""
                if (ea.l_2.y(
                        localizedString,
                        localityLocalized,
                        false
                    )
                ) {
                    val thoroughfareLocalized = address.thoroughfare ?: ""
                    if (ea.l_2.y(
                            localizedString,
                            thoroughfareLocalized,
                            false
                        )
                    ) {
                        addLine(localizedString, B6.r_2.f("", ""))

                        if (ea.l_2.y(
                                localizedString,
                                B6.r_2.f("", ""),
                                false
                            )
                        ) {
                            val numAtt = ea.i_2.v(
                                localizedString,
                                address.adminArea ?: "",
                                ea.i_2.v(address.adminArea ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                            )
                            val numAtts = ea.i_2.v(
                                numAtt,
                                address.locality ?: "",
                                ea.i_2.v(address.locality ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                            )
                            var numAttr = ea.i_2.v(
                                numAtts,
                                address.thoroughfare ?: "",
                                ea.i_2.v(address.thoroughfare ?: "", B6.r_2.f("", ""), B6.r_2.f("", ""))
                            )
                            // Splits the text, trims every part and appends the parts not yet contained
                            val sSets = Pattern.compile(B6.r_2.f("", ""))
                            ea.l_2.L(0)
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
                            } else nums = B6.i_2.m(numAttr.toString())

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
                                if (!ea.l_2.y(
                                        numAttr,
                                        numAddressLocal,
                                        false
                                    )
                                ) {
                                    if (attrValues != 1) {
                                        numAttr = "$numAttr "
                                    }
                                    numAttr = "$numAttr$numAddressLocal"
                                }
                            }
                            val stringTemplate =
                                ea.i_2.v(numAttr, B6.r_2.f("", ""), B6.r_2.f("", ""))

                            addLine(stringTemplate, B6.r_2.f("", ""))
                        }
                    } else {
                        addLine(localizedString, "Address$lineIndex")
                    }
                } else {
                    addLine(localizedString, "Address$lineIndex")
                }
            } else {
                addLine(localizedString, "Address$lineIndex")
            }
        }

        if (addressString.length > 0) {
            addLine(addressString, B6.r_2.f("", ""))
        }
        if (formatAddressStart.length > 0) {
            addLine(formatAddressStart, B6.r_2.f("", ""))
        }
        if (formatAddressEnd.length > 0) {
            addLine(formatAddressEnd, B6.r_2.f("", ""))
        }

        val locality1 = address.locality
        val featureLabel = address.featureName
        var street: String? = address.thoroughfare
        val subThoroughfare = address.subThoroughfare
        LocationAddressCache.lastLocation
        if (LocationAddressCache.hasText(subThoroughfare)) {
            street = "$subThoroughfare $street"
        }

        if (!LocationAddressCache.hasText(locality1))
        else {
            if (!LocationAddressCache.hasText(featureLabel)) {
                if (LocationAddressCache.hasText(street)) {
                    addLine("$featureLabel $locality1", B6.r_2.f("", ""))
                } else if (ea.l_2.y(
                        street!!,
                        featureLabel!!,
                        false
                    )
                ) {
                    addLine("$street $locality1", B6.r_2.f("", ""))
                } else {
                    addLine("$featureLabel $locality1", B6.r_2.f("", ""))
                }
            } else if (LocationAddressCache.hasText(street)) {
                addLine("$street $locality1", B6.r_2.f("", ""))
            }
        }

        val property = adminAreaShort
        if (TextUtils.isEmpty(property) == false)
        addLine(
            property,
            B6.r_2.f("", "")
        )

        // Looks for the selected stamp line among the resolved lines and keys
        var set = false

        for (line in addressLines) {
            if (ea.i_2.s(line, selectedLine)) {
                set = true
            }
        }

        if (!set) {
            var foundKey = false

            for (type in linesByKey.entries) {
                val key = type.key
                val addressType2 = StampSettings.getInstance(activity).stampLocationType2
                if (ea.i_2.s(key, addressType2)) {
                    foundKey = true
                }
            }

            if (!foundKey && ea.i_2.x(
                    StampSettings.getInstance(activity).stampLocationType2,
                    B6.r_2.f("", ""),
                    false
                )
            ) {
                var x = 0
                while (x < 10 && !foundKey) {

                    for (type in linesByKey.entries) {
                        val key = type.key
                        if (ea.i_2.s(key, "Address$x")) {
                            foundKey = true
                        }
                    }

                    x += 1
                }
            }
        }
    }

    fun updateLocation(
        activity: EditStampActivity?,
        newLocation: Location,
        locale: Locale?,
    ) {
        location = newLocation
        if (newLocation.hasAltitude()) {
            val altitudeValue = String.format(
                B6.r_2.f("", ""),
                newLocation.altitude
            )
            B6.r_2.f("", "")
            altitudeText = altitudeValue + ""
        }
        val current = location
        if (current != null) {
            val latDMS = CoordinateConverter.toDms(
                current.latitude, true
            )
            val lonDMS = CoordinateConverter.toDms(
                current.longitude, false
            )
            coordinatesText = "$latDMS $lonDMS"
        }
        I9.E_2.m(
            ga.i0_2.a, null, null,
            UpdateAddressCoroutine(
                this,
                activity, locale, null
            ), 3
        )
    }
}
