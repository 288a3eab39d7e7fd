/*
 * Fetches the current weather for the last cached location and stores the parsed result in
 * WeatherHelper. postWeatherData reads the coordinates and reports false to the callback if there
 * is no fix; otherwise it reports true and collects a flow whose body, PostWeatherFlow, sends the
 * encrypted request and emits the response only for an accepted code and message, throwing
 * otherwise. retry(1) runs the body once more after a failure, and catch passes the final error to
 * PostWeatherErrorHandler. PostWeatherCollector decrypts the payload, reads temperature, city and
 * condition, and sets WeatherHelper.weatherData and weatherIconId.
 */
package weather

import android.content.Context
import app.address.FlagUpdater
import app.core2.AppContextHolder
import security.SignatureCrypto
import app.logger.LogWriter
import app.stamp.StampInfo
import app.strings.Strings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlin.math.roundToInt
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.page.stamp.weather.data.WeatherResponse

class PostWeatherData(private val callback: FlagUpdater, private val context: Context) {

    /**
     * 使用流程获取天气数据
     */
    suspend fun postWeatherData() {
        // (0.0, 0.0) comes from getLatLon's defaults when no location is cached, so it stands for
        // no fix.
        val (lat, lon) = WeatherHelper.getLatLon()
        if (lat == 0.0 && lon == 0.0) {
            LogWriter.enqueue(Strings.decode("", ""), Strings.decode("", ""))
            callback.invoke(false)
            return
        }
        LogWriter.enqueue("start request weather,modeType=" + Strings.decode("", ""), Strings.decode("", ""))
        // True is reported when the fetch is launched, before any response arrives.
        callback.invoke(true)
        // The flow is cold: this block runs when collect is called below, and retry(1) runs it a
        // second time if the first attempt throws, so at most two requests are sent.
        flow<WeatherResponse> {
            PostWeatherFlow(lat, lon, context).emitTo(this)
        }.retry(1)
            .catch { e ->
                PostWeatherErrorHandler().handle(e)
            }
            .collect(PostWeatherCollector(context))
    }

    /**
     * 处理异常信息
     */
    class PostWeatherErrorHandler {
        suspend fun handle(e: Throwable) {
            e.printStackTrace()
            // Recording the failure is one of the two conditions WeatherHelper.stopRequests checks
            // before it cancels its scope.
            WeatherHelper.failed = true
            LogWriter.enqueue("request fail=" + e.message.toString(), Strings.decode("", ""))
        }
    }

    /**
     * 流程进行
     */
    class PostWeatherCollector<T>(private val context: Context) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The unchecked cast means this collector works only with flows of WeatherResponse;
            // any other element type throws ClassCastException here.
            val resp = value as WeatherResponse
            WeatherHelper.failed = true
            // parseResponse hands back data, code and message unchanged.
            val (actualData, code, message) = WeatherHelper.parseResponse(resp.data, resp.code, resp.message)
            if (code == 0) {
                try {
                    if (message == Strings.decode("", "")) {
                        // The data field is ciphertext; after decryption, a JSON string stored
                        // under one key is parsed a second time to reach the weather fields.
                        val decryJson = SignatureCrypto.decrypt(AppContextHolder.appContext, actualData)
                        val outData = JSONObject(decryJson).getString(Strings.decode("", ""))
                        val ooo = JSONObject(outData)
                        // Rounds to the nearest Int, e.g. 21.5 becomes 22 and -0.4 becomes 0.
                        val temp = ooo.getDouble(Strings.decode("", "")).roundToInt()
                        val cityName = ooo.getString(Strings.decode("", ""))
                        val weather = ooo.getString(Strings.decode("", ""))
                        WeatherHelper.weatherData = StampInfo(temp, weather, cityName)
                        WeatherResponse( code, decryJson, message)
                        WeatherHelper.weatherIconId = WeatherHelper.getWeatherIconRes(weather).toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs for every emitted response, whether or not parsing succeeded.
            LogWriter.enqueue("request success,response=" + value, Strings.decode("", ""))
        }
    }

    /**
     * 请求了网络数据实体信息
     */
    class PostWeatherFlow(private val latitude: Double, private val longitude: Double, private val context: Context) {
        suspend fun emitTo(collector: FlowCollector<WeatherResponse>) {
            // The body is built with the application context, not the context held by this class.
            val requestBody = WeatherHelper.createRequestBody(AppContextHolder.appContext, latitude, longitude)
            val response =
                WeatherHelper.weatherApi.postWeather(requestBody, Strings.decode("", ""))
            val (_, code, message) = WeatherHelper.parseResponse(
                response.data, response.code, response.message
            )
            // Only a zero code with the expected message is emitted; anything else throws so that
            // retry and catch take over.
            if (code == 0 && message == Strings.decode("", "")) {
                collector.emit(response)
            } else {
                throw Exception("Unexpected code $code $message")
            }
        }
    }
}

/** Coroutine body that fetches the weather once; launched by the stamp renderer while weather is shown. */
fun WeatherFetchTask(callback: FlagUpdater, context: Context): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    { PostWeatherData(callback, context).postWeatherData() }
