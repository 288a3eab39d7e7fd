/*
 * Singleton state and helpers for the weather fetch. It holds the Retrofit WeatherApi, the last
 * parsed weatherData and icon id, and flags that PostWeatherData reads and writes.
 * createRequestBody finds a city name with Android's Geocoder, packs it with the coordinates into
 * JSON and encrypts it through SignatureCrypto. getWeatherIconRes and formatTemperature turn
 * stored results into a drawable and display text. stopRequests cancels the main scope at most
 * once, and only after a failure has been recorded.
 */
package weather

import android.content.Context
import android.location.Geocoder
import app.address.LocationAddressCache
import app.core2.AppContextHolder
import security.SignatureCrypto
import app.logger.LogWriter
import app.stamp.StampInfo
import app.strings.Strings
import app.temperature.TempFileKind
import com.google.gson.Gson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R

object WeatherHelper {
    val weatherKeys = listOf(
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", ""),
        Strings.decode("", "")
    )

    /**
     * Once stopRequests cancels this scope, its running coroutines are cancelled and any later
     * launch in it is cancelled immediately.
     */
    val scope = MainScope()
    /**
     * Set by stopRequests so that cancellation happens only once.
     */
    private var finished = false
    var requesting = false
    var weatherData: StampInfo? = null
    var weatherIconId: String? = null
    /**
     * Built when the object is first accessed, reading the base URL from string resources, so
     * AppContextHolder.appContext must be set before WeatherHelper is first used.
     */
    val weatherApi: WeatherApi = Retrofit.Builder()
        .baseUrl(AppContextHolder.appContext.getString(R.string.weather_base_url))
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
        .create(WeatherApi::class.java)
    @JvmField var fetched = false
    var failed = false

    fun getLatLon(): Pair<Double, Double> {
        // Each coordinate defaults to 0.0 separately when lastLocation is null.
        return Pair(LocationAddressCache.lastLocation?.latitude ?: 0.0, LocationAddressCache.lastLocation?.longitude ?: 0.0)
    }

    /**
     * Builds the encrypted JSON body carrying the city name and coordinates.
     */
    fun createRequestBody(context: Context, latitude: Double, longitude: Double): RequestBody {
        // The log message calls getCityName itself, so the Geocoder lookup runs twice for each
        // request body.
        LogWriter.enqueue("createRequestBody,cityName=${getCityName(context, latitude, longitude)}", Strings.decode("", ""))
        val cityName = getCityName(context, latitude, longitude)
        val json = JSONObject().apply {
            put(Strings.decode("", ""), cityName)
            put(Strings.decode("", ""), latitude)
            put(Strings.decode("", ""), longitude)
        }.toString()
        // The encrypted text becomes the body; if the media type string can't be parsed,
        // toMediaTypeOrNull returns null and the body carries no content type.
        return SignatureCrypto.encrypt(context, json).toRequestBody(Strings.decode("", "").toMediaTypeOrNull())
    }

    fun getCityName(context: Context, latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // Asks for at most one address for the point.
            val addressList = geocoder.getFromLocation(latitude, longitude, 1)
            if (!addressList.isNullOrEmpty()) {
                val address = addressList[0]
                // Falls back from locality to adminArea, subLocality, subAdminArea and then an
                // empty string; for example, an address with only adminArea set yields the
                // adminArea.
                return address.locality ?: address.adminArea ?: address.subLocality ?: address.subAdminArea ?: ""
            }
        } catch (e: Exception) {
            // Geocoder errors, such as an IOException when no geocoding backend is available, are
            // logged and give an empty name.
            LogWriter.enqueue("getCityName error=" + e.message.toString(), Strings.decode("", ""))
            e.printStackTrace()
        }
        // Also reached when the lookup returns null or an empty list.
        return ""
    }

    fun parseResponse(rawData: String, rawCode: Int, rawMessage: String?): Triple<String, Int, String?> {
        // Both branches return the three inputs unchanged.
        return if (rawCode == 0) Triple(rawData, rawCode, rawMessage) else Triple(rawData, rawCode, rawMessage)
    }

    /**
     * Drawable resource id for the given weather condition; the background drawable for anything else.
     */
    fun getWeatherIconRes(weather: String?): Int {
        // Each branch compares the condition with equals against a decoded string; null or
        // unmatched conditions fall to else, which shares weather_icon_default with one named
        // branch.
        return when (weather) {
            Strings.decode("", "") -> R.drawable.weather_icon_9
            Strings.decode("", "") -> R.drawable.weather_icon_default
            Strings.decode("", "") -> R.drawable.weather_icon_1
            Strings.decode("", "") -> R.drawable.weather_icon_4
            Strings.decode("", "") -> R.drawable.weather_icon_7
            Strings.decode("", "") -> R.drawable.weather_icon_2
            Strings.decode("", "") -> R.drawable.weather_icon_6
            Strings.decode("", "") -> R.drawable.weather_icon_8
            Strings.decode("", "") -> R.drawable.weather_icon_3
            Strings.decode("", "") -> R.drawable.weather_icon_0
            Strings.decode("", "") -> R.drawable.weather_icon_5
            else -> R.drawable.weather_icon_default
        }
    }

    fun formatTemperature(unit: TempFileKind, temp: Int): String {
        // Fahrenheit uses integer math and multiplies before dividing: 25 gives 225/5 + 32 = 77,
        // while 21 gives 189/5 = 37 (truncated) + 32 = 69.
        return if (unit == TempFileKind.TEMP_F) (temp * 9 / 5 + 32).toString() else temp.toString()
    }

    fun stopRequests() {
        try {
            // PostWeatherData sets failed on both its error path and its response path; finished
            // keeps a second call from cancelling again.
            if (!finished && failed) {
                LogWriter.enqueue(Strings.decode("", ""), Strings.decode("", ""))
                scope.cancel(null)
                finished = true
            }
        } catch (e: Exception) {
            // An exception from logging or cancelling is printed and swallowed, and finished stays
            // false if it happens before the flag is set.
            e.printStackTrace()
        }
    }
}
