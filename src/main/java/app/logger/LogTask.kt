/*
 * Runnable that does one of several background jobs, chosen by an integer type; its three payload
 * slots are cast differently for each type. Type 0 writes an exception's stack trace to the log.
 * Type 2 runs a block that produces a string and reports the outcome to a result callback. Any
 * type other than 0, 1 or 2 downloads an image, scales it and hands it to NativeAdBinder. The
 * image constructor always uses type 3.
 */
package app.logger

import android.content.Context
import android.graphics.BitmapFactory
import app.callback.SwitchRunnable
import com.inmobi.media.ub_2
import bitmap.BitmapScaler
import ads.NativeAdBinder
import kotlin.jvm.functions.Function0
import image.ImageCallback
import async.ResultCallback
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import timestamp.geotag.camera.gpsmapcamera.R

// ---------- 内部任务 ----------
class LogTask private constructor(private val type: Int, private val content: Any?, private val date: Any?, private val filePath: Any?) : Runnable {
    override fun run() {
        when (type) {
            1 -> ub_2.f(this.content as ub_2, this.date as String, this.filePath as String)
            0 -> {
                // The stack trace is rendered to a string and logged, with date as the timestamp
                // and filePath as the tag.
                val stringWriter = StringWriter()
                val printWriter = PrintWriter(stringWriter)
                (content as Exception).printStackTrace(printWriter)
                val string = stringWriter.toString()
                //保存崩溃日志
                val name = filePath as String
                LogWriter.writeLog(string,date as String,name )
            }
            2 -> {
                val callback = date as ResultCallback
                val block = filePath as Function0<String?>
                // If the flag is already set, the block is skipped and no callback is made.
                val handled = content as AtomicBoolean

                if (!handled.get()) {
                    try {
                        // A throwable from the block, or from onSuccess itself, is passed to
                        // onFailure.
                        callback.onSuccess(block.invoke())
                    }catch (throwable: Throwable) {
                        callback.onFailure(throwable)
                    }
                }

            }
            else -> {
                val url = date as String
                val callback = filePath as ImageCallback
                var stream: InputStream? = null
                var conn: HttpURLConnection? = null
                try {
                    conn = (URL(url).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 10000
                        readTimeout = 30000
                        requestMethod = "GET"
                    }
                    val statusCode = conn.responseCode
                    val contextRef = content as Context
                    when (statusCode) {
                        HttpURLConnection.HTTP_OK -> {
                            stream = conn.inputStream
                            val bmp = BitmapFactory.decodeStream(stream)
                            // Null, recycled or zero-sized bitmaps count as failures, which also
                            // keeps the division below from using a zero width.
                            if (bmp != null && !bmp.isRecycled && bmp.width != 0 && bmp.height != 0) {
                                val targetSize = contextRef.resources.getDimension(R.dimen.logo_target_size)
                                val ox = bmp.width
                                // One factor is used for both axes, which keeps the aspect ratio.
                                // For example, a 400x300 image with a 100-pixel target gives k =
                                // 0.25 and becomes 100x75.
                                val k = targetSize / ox
                                val scaled = BitmapScaler.scale(bmp, k, k)
                                if (scaled == null || scaled.isRecycled) {
                                    NativeAdBinder.notifyFailure(callback)
                                } else {
                                    val ix = SwitchRunnable(11, callback, scaled)
                                    NativeAdBinder.post(ix)
                                }
                            } else {
                                NativeAdBinder.notifyFailure(callback)
                            }
                        }
                        HttpURLConnection.HTTP_MOVED_TEMP -> {
                            val redirectUrl = conn.getHeaderField("Location")
                            // Only a 302 response is followed here. A non-empty Location that
                            // differs from the current URL starts a new task of the same kind on a
                            // fresh thread, and this task then ends.
                            if (!redirectUrl.isNullOrEmpty() && redirectUrl != url) {
                                val redirectTask = LogTask(redirectUrl, contextRef, callback)
                                val nextThread = Thread(redirectTask)
                                nextThread.start()
                            } else {
                                NativeAdBinder.notifyFailure(callback)
                            }
                        }
                        else -> NativeAdBinder.notifyFailure(callback)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    NativeAdBinder.notifyFailure(callback)
                } finally {
                    // Cleanup runs on every path. A failure to close is only printed, so
                    // disconnect still happens.
                    try {
                        stream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    conn?.disconnect()
                }
                return
            }
        }
    }

    /**
     * For an image download, context becomes content, the URL goes into date and the callback goes
     * into filePath.
     */
    constructor(name: String?, context: Context?, callback: ImageCallback?) : this(
        3,
        context,
        name,
        callback
    )
    /**
     * Takes the same arguments as the primary constructor, except that type comes last.
     */
    constructor( content: Any?,date: Any?,filePath: Any?,type: Int): this(
        type,
        content,
        date,
        filePath
    )
}
