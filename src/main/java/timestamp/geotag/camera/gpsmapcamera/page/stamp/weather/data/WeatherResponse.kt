/*
 * Holds one response's integer code, data string and message text.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp.weather.data

import androidx.annotation.Keep

@Keep
data class WeatherResponse(
    val code: Int,
    val data: String,
    val message: String
)
