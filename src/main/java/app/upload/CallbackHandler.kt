/*
 * Several unrelated callbacks share this object, whose only state is target, and the type target
 * must have depends on which method is called. sendRequest posts a gzip-compressed body over
 * HttpURLConnection and turns failures, redirects and non-200 replies into status results instead
 * of throwing. commitContent builds content from an input-method payload and hands it to an
 * AppCompatEditText. g copies a bottom inset into a view's margin, and d starts an upload from the
 * gallery screen. The remaining listeners forward results to invokable targets.
 */
package app.upload

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.credentials.playservices.HiddenActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import splash.SplashViewModel
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingActivity
import app.strings.Strings
// Shared callback: each entry point casts target to the type it expects.
class CallbackHandler(val target: Any?) : OnSuccessListener<Any?>, A9.b_2.d_2, d.b_2,
    S.r_2, OnCompleteListener<String> {
    override fun onSuccess(obj: Any?) {
        val ignored = HiddenActivity.c
        (target as W.c_2).invoke(obj)
    }

    /**
     * Only failures while opening the output stream or writing the body become 400 or 500 results;
     * getResponseCode and reading the reply can still throw IOException to the caller.
     */
    @Throws(IOException::class)
    fun sendRequest(httpRequest: X3.b_2.a_2): X3.b_2.b_3 {
        val cctTransportBackend = target as X3.b_2
        val loggable: Boolean = Log.isLoggable(d4.a_2.c("CctTransportBackend"), 4)
        val url: URL = httpRequest.a
        if (loggable) {
            String.format("Making request to: %s", *arrayOf(url))
        }
        val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's g field.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(cctTransportBackend.g)
        connection.setDoOutput(true)
        // Redirects are not followed automatically, so 301, 302 and 307 reach the check below and
        // are returned to the caller with their Location URL.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // Content-Encoding gzip matches the GZIPOutputStream wrapping below, and Accept-Encoding
        // gzip is why the reply may need decompressing.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey: String? = httpRequest.c
        // The API key header is sent only when the request carries a non-null key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the connection's output stream.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    val dataEncoder = cctTransportBackend.a
                    val requestBody = httpRequest.b
                    val writer = BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                    // dataEncoder.b must be a q7.d_2, and its four fields go straight into the
                    // q7.e_2 constructor along with the writer.
                    val encodingConfig = dataEncoder.b as q7.d_2
                    val jsonEncoder = q7.e_2(
                        writer,
                        encodingConfig.a,
                        encodingConfig.b,
                        encodingConfig.c,
                        encodingConfig.d
                    )
                    jsonEncoder.h(requestBody)
                    jsonEncoder.j()
                    // The writer is never closed, so anything it still buffers reaches the gzip
                    // stream only if it is flushed before the use block closes that stream.
                    jsonEncoder.b.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are IOException subclasses, so they must
            // be caught before the general IOException clause to yield 500 rather than 400.
            d4.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return X3.b_2.b_3(500, null, 0L)
        } catch (e: UnknownHostException) {
            d4.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return X3.b_2.b_3(500, null, 0L)
        } catch (e: o7.b_2) {
            // An o7.b_2 or any other IOException while writing both yield a 400 result with no
            // URL.
            d4.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return X3.b_2.b_3(400, null, 0L)
        } catch (e: IOException) {
            d4.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return X3.b_2.b_3(400, null, 0L)
        }
        val responseCode: Int = connection.getResponseCode()
        if (Log.isLoggable(d4.a_2.c("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", *arrayOf(responseCode))
        }
        d4.a_2.a(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type")
        )
        d4.a_2.a(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding")
        )
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return X3.b_2.b_3(
                responseCode,
                URL(connection.getHeaderField("Location")),
                0L
            )
        }
        // Any other code except 200, including other 3xx values, is returned without reading the
        // body.
        if (responseCode != 200) {
            return X3.b_2.b_3(responseCode, null, 0L)
        }
        // The body is decompressed only when the reply's Content-Encoding header is exactly gzip,
        // and the use blocks close both streams.
        return connection.getInputStream().use { inputStream ->
            val responseStream =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(
                    inputStream
                ) else inputStream
            responseStream.use {
                // The third result value is the a field of what Y3.E_2.a produces from the
                // buffered reader.
                X3.b_2.b_3(
                    responseCode,
                    null,
                    Y3.E_2.a(
                        BufferedReader(
                            InputStreamReader(
                                it
                            )
                        )
                    ).a
                )
            }
        }
    }

    /**
     * Returns false when the permission step throws; otherwise it returns true only if S.O_2.j
     * returns null for the edit text and the built content.
     */
    fun commitContent(
        contentInfoCompatA: U.g_2,
        i: Int,
        bundle: Bundle?
    ): Boolean {
        var extras: Bundle? = bundle
        val sdkInt = Build.VERSION.SDK_INT
        // The permission step runs only on API 25 and above when the lowest bit of i is set; other
        // calls keep the caller's extras as they are.
        if (sdkInt >= 25 && (i and 1) != 0) {
            try {
                contentInfoCompatA.a.b()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val parcelable = contentInfoCompatA.a.d() as Parcelable?
            val bundle2: Bundle = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
            extras = bundle2
        }
        val contentInfoCompatA2 = contentInfoCompatA.a
        // The ClipData holds a single item built from contentInfoCompatA2.a(), labelled with the
        // payload's description.
        val clipData = ClipData(
            contentInfoCompatA.a.getDescription(),
            ClipData.Item(contentInfoCompatA2.a())
        )
        val builder: S.c_2.b_2
        // API 31 and above use S.c_2.a_2; older versions fill the a and b fields of S.c_2.c_3
        // directly, both with the clip and the value 2.
        if (sdkInt >= 31) {
            builder = S.c_2.a_2(clipData, 2)
        } else {
            val compatBuilder = S.c_2.c_3()
            builder = compatBuilder
            compatBuilder.a = clipData
            compatBuilder.b = 2
        }
        builder.a(contentInfoCompatA2.c())
        builder.setExtras(extras)
        val contentInfo = builder.build()
        return S.O_2.j(
            target as AppCompatEditText,
            contentInfo
        ) == null
    }

    /**
     * Sets bottomView's bottom margin to the d value of the insets read with f(647), and returns
     * the incoming windowInsetsCompat unchanged whether or not the view exists.
     */
    override fun g(
        v: View,
        windowInsetsCompat: S.h0_2
    ): S.h0_2 {
        val insets: J.b_2 = windowInsetsCompat.a.f(647)
        val value = (target as SplashViewModel).bottomView.value as View?
        if (value != null) {
            // The cast requires MarginLayoutParams; any other layout params type throws
            // ClassCastException.
            val marginLayoutParams = value.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.bottomMargin = insets.d
            // Assigning layoutParams back, rather than only mutating them, makes the view request
            // a new layout with the new margin.
            value.layoutParams = marginLayoutParams
            return windowInsetsCompat
        }
        return windowInsetsCompat
    }

    /**
     * obj is ignored, and target is invoked with no arguments.
     */
    override fun h(obj: Any?) {
        (target as V9.a_2).invoke()
    }

    override fun d(obj: Any?) {
        // obj must be a non-null Boolean or the cast throws; only true can lead to an upload.
        if (obj as Boolean) {
            val gelleryActivity = target as GelleryActivity
            val uri = gelleryActivity.pendingUri
            // With no pending URI, a true result does nothing further.
            if (uri != null) {
                // The flag is set before start is called, so it is already true when the upload
                // screen is launched.
                gelleryActivity.skipNextResume = true
                val uploadingActivity = UploadingActivity.launcher
                val extra = Strings.decode("", "")
                uploadingActivity.start(gelleryActivity, uri, extra)
            }
            return
        }
        val defaultMode = GelleryActivity.DEFAULT_MODE
    }

    /**
     * On success the callback gets the result string, or an empty string if the result is null; on
     * failure it is not invoked. Exceptions from reading the result or from the callback itself
     * are caught and only printed.
     */
    override fun onComplete(task: Task<String>) {
        val callback = target as W7.l_2
        try {
            if (task.isSuccessful) {
                val result: String? = task.result
                val instanceId = result?.toString() ?: ""
                callback.invoke(instanceId)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
