/*
 * Adapts one class to several callback interfaces: a JSON parser for thread records, a
 * resource-releasing consumer, an AVI, fragmented-MP4 or MPEG-PS extractor factory, a purchases
 * listener and a message handler that switches a named toggle. readFromJson parses each frame with
 * an InsetsAdapter of mode 8 and builds a ThreadInfo once the name, importance and frames are all
 * present. The `mode` value picks the extractor, and the message handler always answers through
 * the reply it is given, with either a result wrapper or an error wrapper.
 */
package app.adapters

import android.graphics.Color
import android.os.Parcel
import android.util.JsonReader
import androidx.media3.extractor.avi.AviExtractor
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.dynamic.IObjectWrapper
import com.inmobi.media.Fi
import common.ContextDrawableCompat
import app.strings.Strings
import de.hdodenhof.circleimageview.CircleImageView
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import json.ReportJsonTransform
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import plugin.ChannelRegistry
import report.ThreadInfo
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import source.SourceRegistry
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.PsExtractor
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.io.IOException

class ThreadInfoAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    Consumer<SourceRegistry.Entry>,
    ExtractorsFactory,
    PurchasesUpdatedListener,
    A9.b_2.c_2,
    ReportJsonTransform.ObjectParser<Any> {

    /**
     * Discards all three arguments and fixes mode at 1.
     */
    constructor(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) : this(1)

    /**
     * Discards every argument and fixes mode at 0.
     */
    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean, value: Int) : this(0)

    companion object {
        @JvmStatic
        fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
            val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
            // The parcel is recycled here, so the caller must not read from it or recycle it again
            // after this returns.
            parcel.recycle()
            return wrapper
        }

        @JvmStatic
        fun concatWithInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun applyBorderColor(encoded: String, key: String, view: CircleImageView) {
            // The decoded text must be a colour string that Color.parseColor accepts; otherwise it
            // throws IllegalArgumentException.
            view.setBorderColor(Color.parseColor(Strings.decode(encoded, key)))
        }
    }

    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any {
        var name: String? = null
        // importance defaults to 0, so bit 1 of `flags` records whether it was actually read; name
        // and frames use null for "not seen".
        var importance = 0
        var flags: Byte = 0
        var frames: List<*>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            when (key) {
                "frames" -> {
                    // Every element of the array is parsed by InsetsAdapter.readFromJson, that is,
                    // as a frame.
                    frames = ReportJsonTransform.parseArray(reader, InsetsAdapter(8))
                    if (frames == null) throw NullPointerException("Null frames")
                }
                "name" -> {
                    name = reader.nextString()
                    if (name == null) throw NullPointerException("Null name")
                }
                "importance" -> {
                    importance = reader.nextInt()
                    flags = (flags.toInt() or 1).toByte()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // All three must be present. For example, an object with name and frames but no importance
        // leaves flags at 0 and gives "Missing required properties: importance".
        if (flags.toInt() == 1 && name != null && frames != null) {
            return ThreadInfo(name, importance, frames)
        }
        val sb = StringBuilder()
        if (name == null) sb.append(" name")
        if ((flags.toInt() and 1) == 0) sb.append(" importance")
        if (frames == null) sb.append(" frames")
        throw IllegalStateException("Missing required properties:" + sb)
    }

    override fun accept(entry: SourceRegistry.Entry) {
        // Releases the entry's resource; the entry itself is not removed from anywhere here.
        entry.resource.release()
    }

    override fun createExtractors(): Array<Extractor> {
        // Mode 3 gives AVI, mode 9 gives fragmented MP4 without subtitle parsing, and any other
        // mode, including 0 and 1 from the secondary constructors, gives MPEG-PS.
        return when (mode) {
            3 -> arrayOf<Extractor>(AviExtractor())
            9 -> arrayOf<Extractor>(FragmentedMp4Extractor(SubtitleParser.Factory.UNSUPPORTED, 16))
            else -> arrayOf<Extractor>(PsExtractor())
        }
    }

    override fun onPurchasesUpdated(result: com.android.billingclient.api.BillingResult, purchases: MutableList<com.android.billingclient.api.Purchase>?) {
        Fi.b(result, purchases)
    }

    override fun e(message: Any?, reply: A9.a_2) {
        val args = message as List<Any?>
        // The message must be a list with at least two strings, the toggle key and a value. The
        // casts sit outside the try, so a malformed message throws without a reply.
        val key = args[0] as String
        val value = args[1] as String
        val result: List<Any?> = try {
            val toggles = ChannelRegistry.toggles
            // An unknown key or a null toggle changes nothing and still produces a success reply.
            if (toggles.containsKey(key)) {
                val toggle = toggles[key]
                if (toggle != null) {
                    // A non-empty value switches the toggle on, an empty one switches it off
                    if (value.length > 0) {
                        toggle.turnOn()
                    } else {
                        toggle.turnOff()
                    }
                }
            }
            ContextDrawableCompat.wrapResult(null)
        } catch (e: Throwable) {
            ContextDrawableCompat.wrapError(e)
        }
        reply.h(result)
    }

    override fun invoke(listener: AnalyticsListener) {
        // The listener's callback has an empty default body, so nothing is dispatched.
    }
}
