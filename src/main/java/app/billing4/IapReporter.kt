/*
 * Sends a purchase record to a billing endpoint and keeps it for another attempt when the reply
 * code is not 200. sendPayInfo encrypts the JSON and posts it as a form body. It then decrypts the
 * reply, passes it to a NullReportSink and returns that sink. reportWithRetry reads the sink's
 * code and either clears the "iap_failed_info" preference or saves the record there.
 * retryFailedReports sends the saved record again.
 */
package app.billing4

import android.content.Context
import android.net.Uri
import app.core2.AppContextHolder
import app.logger.LogWriter
import app.address.LoggingExceptionHandler
import kotlinx.coroutines.delay
import org.json.JSONObject
import prefs.PrefsHolder
import security.SignatureCrypto
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import timestamp.geotag.camera.gpsmapcamera.R

class IapReporter {
    companion object {
        @JvmField
        val iapLog = LoggingExceptionHandler()

        /**
         * Blocking I/O runs on the calling thread, so on Android this cannot run on the main
         * thread. Every exception inside the try is caught and logged, so the same handler comes
         * back whether or not a reply was read.
         */
        fun sendPayInfo(payInfo: JSONObject): ResponseHandler {
            val packageName = AppContextHolder.appContext.packageName
            val packageInfo = AppContextHolder
                .appContext
                .packageManager
                .getPackageInfo(packageName, 0)
            // versionName can be null; an empty string is sent instead.
            val version = packageInfo.versionName ?: ""
            LogWriter.enqueue("reportPayInfo,,modetype=1,versionName=$version,pkg=$packageName", "iapReport")
            val async = hashMapOf(
                Pair("modetype", "1"),
                Pair("data", SignatureCrypto.encrypt(AppContextHolder.appContext, payInfo.toString())),
                Pair("pkg", AppContextHolder.appContext.packageName)
            ,
                Pair("version", version),
            )
            // Built by reflection through its no-argument constructor and returned on every path
            // below.
            val sender: ResponseHandler = NullReportSink::class.java.newInstance()
            var httpUrl: HttpURLConnection? = null
            // The URL is built outside the try, so a malformed resource string throws
            // MalformedURLException to the caller.
            val urlString = AppContextHolder.appContext.getString(R.string.billing_report_url)
            val url = URL(urlString)
            var httpInputStream: InputStream? = null
            var bufferStream: ByteArrayOutputStream? = null
            var result: String? = null
            try {
                val start = System.currentTimeMillis()
                httpUrl = url.openConnection() as HttpURLConnection
                httpUrl.requestMethod = "POST"
                httpUrl.doOutput = true
                httpUrl.connectTimeout = 10000
                httpUrl.readTimeout = 10000
                httpUrl.addRequestProperty("Connection", "Close")
                httpUrl.addRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                httpUrl.connect()
                val first = System.currentTimeMillis()
                val uriBuilder = Uri.Builder()
                // appendQueryParameter percent-encodes each key and value, so encodedQuery is a
                // valid form body like k1=v1&k2=v2, ordered as the HashMap iterates.
                for ((key, value) in async as Map<*, *>) {
                    val paramName = key as String
                    val paramValue = value as String
                    uriBuilder.appendQueryParameter(paramName, paramValue)
                }
                val stream = httpUrl.outputStream
                val outputStream = DataOutputStream(stream)
                outputStream.write(uriBuilder.build().encodedQuery?.toByteArray(Charsets.UTF_8))
                val third = System.currentTimeMillis()
                try {
                    httpInputStream = httpUrl.inputStream
                    val buff = ByteArray(4096)
                    // Reads in 4096-byte chunks into a buffer created on the first chunk. A
                    // 9000-byte reply is copied as 4096 + 4096 + 808 before read signals the end.
                    while (true) {
                        val length = httpInputStream.read(buff)
                        if (length <= 0) {
                            val end = System.currentTimeMillis()
                            val bytes = bufferStream!!.toByteArray()
                            val decodeResult = String(bytes, Charsets.UTF_8)
                            result = SignatureCrypto.decrypt(AppContextHolder.appContext, decodeResult)
                            LogWriter.enqueue("result=$decodeResult,decodeResult=$result", "iapReport")
                            sender.handleResponse(result as String)
                            break
                        }
                        if (bufferStream == null) {
                            bufferStream = ByteArrayOutputStream()
                        }
                        bufferStream.write(buff, 0, length)
                    }
                } catch (exception: Exception) {
                    // Failures while reading or decrypting land here, and the handler gets no
                    // reply.
                    exception.printStackTrace()
                    val customException = ReportException.ExceptionClassifier.classify(exception)
                    LogWriter.enqueue("error=${exception.message}", "iapReport")
                } finally {
                    httpInputStream?.close()
                    bufferStream?.close()
                    LogWriter.enqueue("finally", "iapReport")
                }
            } catch (exception2: Exception) {
                val customException = ReportException.ExceptionClassifier.classify(exception2)
                // Failures while connecting or writing the body are logged here, and the handler
                // is still returned.
                LogWriter.enqueue("error=${exception2.message}", "iapReport")
            } finally {
                httpUrl?.disconnect()
            }
            return sender
        }

        /**
         * Returns at once when nothing is stored. Stored text that is not valid JSON makes
         * JSONObject throw, and the exception is only printed.
         */
        suspend fun retryFailedReports(context: Context) {
            val prefs = PrefsHolder.getInstance(AppContextHolder.appContext)
            val failedInfo = prefs.prefs.getString("iap_failed_info", "") ?: ""
            if (failedInfo.isEmpty()) return
            try {
                val json = JSONObject(failedInfo)
                // Passing false means a second failure only rewrites the preference, so at most
                // one retry follows a failed report.
                reportWithRetry(json, false, context)
                LogWriter.enqueue("retry report success", "iapReport")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        suspend fun reportWithRetry(payInfo: JSONObject, happenError: Boolean, context: Context ) {
            try {
                var responseHandler = sendPayInfo(payInfo)
                // Only 200 counts as success. Any other code, including the handler's code when no
                // reply was read, is a failure.
                if (responseHandler.code == 200) {
                    val prefs = PrefsHolder.getInstance(AppContextHolder.appContext)
                    prefs.putString("iap_failed_info","")
                    LogWriter.enqueue("report success", "iapReport")
                } else {
                    LogWriter.enqueue("report failure", "iapReport")
                    val prefs = PrefsHolder.getInstance(AppContextHolder.appContext)
                    // Overwrites any earlier record, so only the latest failure is kept.
                    prefs.putString("iap_failed_info",payInfo.toString())
                    if (happenError) {
                        // Suspends for 300 ms without blocking the thread before resending the
                        // record just saved.
                        delay(300)
                        retryFailedReports(context)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
