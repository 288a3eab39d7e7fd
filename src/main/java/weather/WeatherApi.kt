/*
 * Declares the Retrofit endpoint for current weather: a suspending POST of a plain-text body with
 * a modetype header, whose JSON reply Gson converts into WeatherResponse.
 */
package weather

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import timestamp.geotag.camera.gpsmapcamera.page.stamp.weather.data.WeatherResponse

interface WeatherApi {
    @Headers("accept: application/json", "Content-Type: text/plain")
    @POST("/v1/timestampcamera/platform/current_weather")
    suspend fun postWeather(@Body body: RequestBody, @Header("modetype") type: String): WeatherResponse
}
