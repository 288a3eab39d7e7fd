/*
 * Records which watermark elements will be shown, one flag per element, all false by default.
 * fromConfig derives each flag from a stamp snapshot, mostly requiring both the element's switch
 * and non-empty content, while the caller supplies compass presence.
 */
package watermark.template

import app.stamp.StampInfoBase.StampSnapshot
import weather.WeatherHelper

data class WatermarkMask(
        val hasDatetime: Boolean = false,
        val hasAddress: Boolean = false,
        val hasCoordinate: Boolean = false,
        val hasMap: Boolean = false,
        val hasAltitude: Boolean = false,
        val hasWeather: Boolean = false,
        val hasCompass: Boolean = false
) {
        companion object Factory {
                fun fromConfig(snapshot: StampSnapshot, hasCompass: Boolean): WatermarkMask {
                        return WatermarkMask(
                                hasDatetime = snapshot.dateFormat.isNotEmpty(),
                                hasAddress = snapshot.address.isNotEmpty(),
                                hasCoordinate = snapshot.isOpenStampCoordinate && snapshot.stampCoordinateString.isNotEmpty(),
                                hasMap = snapshot.isOpenStampMap && snapshot.mapSnapshotBitmap != null,
                                hasAltitude = snapshot.isOpenStampAltitude && snapshot.stampAltitude.isNotEmpty(),
                                hasWeather = snapshot.isOpenStampWeather && WeatherHelper.weatherData != null,
                                hasCompass = hasCompass
                        )
                }

                /**
                 * Maps true to '1' and false to '0', so flags such as datetime true and address
                 * false become the characters 1 and 0.
                 */
                fun Boolean.toBit(): Char {
                        return if (this) '1' else '0'
                }
        }
}
