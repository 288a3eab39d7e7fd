/*
 * Adapts one class to several callback interfaces, chosen by mode: it reads a crash-report file
 * from JSON, maps values (source events, UTF-8 JSON bytes of a crash report, or sample times), and
 * scores codecs by name. It also stores launch key/value pairs received over a message channel,
 * pads a view by its insets, and dispatches analytics events. Instances hold only the mode; the
 * companion offers stateless size, string and logging helpers.
 */
package registry

import S.r_2
import ads.splash.LaunchExtras
import analytics.PlaybackListener
import analytics.SourceEvent
import analytics.Texts
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import android.view.View
import app.base.EdgeToEdgeActivity
import codec.CodecInfo
import codec.CodecSelector
import com.google.android.gms.internal.ads.zzeh
import com.google.android.gms.internal.ads.zzier
import com.inmobi.media.A2_2
import common.ContextDrawableCompat
import common.Mapper
import app.strings.Strings
import json.JsonCodec
import media.ListenerRegistry
import media.MediaLog
import media.Source
import media.SystemInfo
import messaging.Channel
import messaging.ReplySink
import reports.CrashReport
import reports.ReportFile
import samples.SampleEntry
import transport.PayloadTransform
import view.tree.WindowInsetsCompat2
import java.io.IOException
import java.nio.charset.Charset

// mode selects which of the callback behaviours this instance provides.
class DispatchAdapter(val mode: Int) : Mapper, ListenerRegistry.Event, CodecSelector.Scorer, r_2, Channel.Handler, JsonCodec.ObjectReader, PayloadTransform {

    /**
     * The four values are dropped and this form always builds mode 4.
     */
    constructor(eventTime: PlaybackListener.Moment?, value: Int, startTime: Long, endTime: Long) : this(4)

    constructor(eventTime: PlaybackListener.Moment?, payload: Any?, mode: Int) : this(mode)

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any {
        reader.beginObject()
        var filename: String? = null
        var contents: ByteArray? = null
        // Keys may come in any order; unknown keys are skipped so extra fields do not break
        // parsing.
        while (reader.hasNext()) {
            val nextName = reader.nextName()
            if (nextName == "filename") {
                filename = reader.nextString()
                if (filename == null) {
                    throw NullPointerException("Null filename")
                }
            } else if (nextName == "contents") {
                // The contents are Base64 text, decoded to raw bytes.
                contents = Base64.decode(reader.nextString(), 2)
                if (contents == null) {
                    throw NullPointerException("Null contents")
                }
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        // A report file is built only once both required fields have been seen.
        if (filename != null && contents != null) {
            return ReportFile(filename, contents)
        }
        // The message names each missing field, so an object with neither gets both names appended
        // in that order.
        val builder = StringBuilder()
        if (filename == null) {
            builder.append(" filename")
        }
        if (contents == null) {
            builder.append(" contents")
        }
        throw IllegalStateException(Texts.concat("Missing required properties:", builder))
    }

    override fun apply(input: Any?): Any? {
        when (this.mode) {
            // Mode 1 wraps the source in a new event.
            1 -> return SourceEvent(input as Source?)
            14 -> {
                val report = input as CrashReport?
                return JsonCodec.ENCODER.encode(report).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                val timeUs = (input as SampleEntry).timeUs
                // This sentinel time maps to 0; any other time, such as 5000, is returned as is.
                if (timeUs == -9223372036854775807L) {
                    return 0L
                }
                return timeUs
            }
        }
    }

    override fun score(codec: Any?): Int {
        val name = (codec as CodecInfo).name
        // Names with either prefix score 1, ranking them above the neutral score 0.
        if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
            return 1
        }
        // Before SDK 26 this one decoder name scores -1 so it ranks below all others.
        if (SystemInfo.SDK_INT < 26 && name == "OMX.MTK.AUDIO.DECODER.RAW") {
            return -1
        }
        return 0
    }

    override fun handle(message: Any?, reply: ReplySink) {
        Strings.decode("", "")
        // The casts run before the try block, so a malformed message throws to the caller rather
        // than being sent as an error reply.
        val list = message as List<*>
        val key = list[0] as String
        val value = list[1] as String
        val result = try {
            // A repeated key replaces its earlier value.
            LaunchExtras.values.put(key, value)
            ContextDrawableCompat.wrapResult(null)
        } catch (th: Throwable) {
            ContextDrawableCompat.wrapError(th)
        }
        reply.send(result)
    }

    override fun invoke(listener: Any?) {
        // The cast rejects non-playback listeners; every mode then returns.
        val playbackListener = listener as PlaybackListener
        when (this.mode) {
            2 -> return
            3 -> return
            else -> return
        }
    }

    override fun g(view: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        val flag = EdgeToEdgeActivity.DEFAULT_FLAG
        val bars = insets.impl.getInsets(647)
        // Unlike the margin handling elsewhere, this applies all four inset sides as padding,
        // overwriting any existing padding.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }

    // Small shared size, string and logging helpers.
    companion object {
        @JvmStatic
        fun fieldSize(tag: Int, first: Int, second: Int): Int {
            // For example tag 123 with 4 and 5 gives 3 + 4 + 5 = 12.
            return tag.toString().length + first + second
        }

        @JvmStatic
        fun scaleAndOffset(value: Int, numerator: Int, denominator: Int, offset: Int): Int {
            // Multiplication runs before truncating Int division, so 10 × 3 / 4 + 1 gives 8, and a
            // large product can overflow.
            return value * numerator / denominator + offset
        }

        @JvmStatic
        fun withNumber(number: Long, prefix: String): String {
            return StringBuilder(prefix).append(number).toString()
        }

        @JvmStatic
        fun describe(value: String, expression: String?, prefix: String, item: A2_2?): String {
            // Only prefix and item reach the result.
            return StringBuilder(prefix).append(item).toString()
        }

        @JvmStatic
        fun builderOf(first: String?, second: String?): StringBuilder {
            return StringBuilder().append(first).append(second)
        }

        // The first argument is the builder's initial capacity, not appended text.
        @JvmStatic
        fun logWithNumber(capacity: Int, number: Int, text: String?, tag: String?) {
            zzeh.zzc(tag, StringBuilder(capacity).append(text).append(number).toString())
        }

        @JvmStatic
        fun warnWithNumber(number: Int, message: String, tag: String?) {
            Log.w(tag, StringBuilder(message).append(number).toString())
        }

        @JvmStatic
        fun warnJoined(prefix: String, suffix: String?, tag: String?) {
            MediaLog.warn(tag, StringBuilder(prefix).append(suffix).toString())
        }

        @JvmStatic
        fun messageSize(tag: Int, first: Int, second: Int, third: Int): Int {
            // The three sizes are added to the size computed for the tag.
            return zzier.zzF(tag) + first + second + third
        }
    }
}
