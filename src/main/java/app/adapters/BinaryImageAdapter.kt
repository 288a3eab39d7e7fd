/*
 * Adapts one class to several callback interfaces: a JSON parser for binary-image records, a
 * Holder unwrapper, an Ogg extractor factory, a component factory and a channel-stop message
 * handler. The `mode` value comes from the constructor, and none of the methods shown here branch
 * on it. readFromJson reads fields in any order and builds a BinaryImage only once the required
 * ones have been seen. The message handler always answers through the reply it is given, with
 * either a result wrapper or an error wrapper.
 */
package app.adapters

import android.util.Base64
import android.util.JsonReader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import firebase.installations.FirebaseInstallationsRegistrar
import com.google.common.base.Function
import common.ContextDrawableCompat
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import json.ReportJsonTransform
import media.Holder
import androidx.media3.common.PlaybackParameters
import androidx.media3.extractor.ogg.OggExtractor
import plugin.ChannelRegistry
import report.BinaryImage
import report.Encoding
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import util.Logger
import java.io.IOException

class BinaryImageAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    Function<Any?, Any?>,
    A9.b_2.c_2,
    ReportJsonTransform.ObjectParser<Any>,
    ExtractorsFactory,
    ComponentFactory<Any> {

    /**
     * Discards the event arguments and keeps only the given mode.
     */
    constructor(eventTime: AnalyticsListener.EventTime, first: Any?, second: Any?, mode: Int) : this(mode)

    /**
     * Discards both arguments and fixes mode at 0.
     */
    constructor(eventTime: AnalyticsListener.EventTime, settings: PlaybackParameters) : this(0)

    companion object {
        @JvmStatic
        fun hashStep(seed: Int, multiplier: Int, value: Long): Int {
            return (value.hashCode() + seed) * multiplier
        }

        @JvmStatic
        fun inflateView(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
            // The inflater comes from the parent's context, but the view is attached to `root`
            // only when attachToRoot is true, not to `parent`.
            return LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
        }

        @JvmStatic
        fun joinInts(first: Int, second: Int, prefix: String, separator: String): String {
            // For example, (3, 4, "w=", "x") gives "w=3x4".
            return StringBuilder(prefix).append(first).append(separator).append(second).toString()
        }

        @JvmStatic
        fun logWithInt(value: Int, prefix: String, tag: String) {
            Logger.log(tag, StringBuilder(prefix).append(value).toString())
        }

        @JvmStatic
        fun putPair(firstValue: Int, map: HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String) {
            // The second put wins if firstKey and secondKey are equal.
            map.put(firstKey, firstValue)
            map.put(secondKey, secondValue)
        }

        @JvmStatic
        fun putIntPair(firstValue: Int, map: HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String) {
            map.put(firstKey, firstValue)
            map.put(secondKey, secondValue)
        }
    }

    override fun apply(input: Any?): Any? {
        return (input as Holder).value
    }

    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any {
        // baseAddress and size default to 0, so `flags` records whether each was actually read:
        // bit 1 is baseAddress and bit 2 is size.
        var baseAddress = 0L
        var size = 0L
        var uuid: String? = null
        var name: String? = null
        var flags: Byte = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key overwrites the earlier value, and unknown
            // keys are skipped whole.
            val key = reader.nextName()
            when (key) {
                "name" -> {
                    name = reader.nextString()
                    if (name == null) throw NullPointerException("Null name")
                }
                "size" -> {
                    size = reader.nextLong()
                    flags = (flags.toInt() or 2).toByte()
                }
                "uuid" -> {
                    // The uuid is stored Base64-encoded and is turned back into text with the
                    // report charset; it is optional and stays null if absent.
                    val bytes = Base64.decode(reader.nextString(), 2)
                    uuid = String(bytes, Encoding.charset)
                }
                "baseAddress" -> {
                    baseAddress = reader.nextLong()
                    flags = (flags.toInt() or 1).toByte()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // flags equal to 3 means both bits are set. An object with only name and size leaves flags
        // at 2, which falls through to the error below.
        if (flags.toInt() == 3 && name != null) {
            return BinaryImage(name, uuid, baseAddress, size)
        }
        val sb = StringBuilder()
        // The message lists every missing field. With the example above it reads "Missing required
        // properties: baseAddress".
        if ((flags.toInt() and 1) == 0) sb.append(" baseAddress")
        if ((flags.toInt() and 2) == 0) sb.append(" size")
        if (name == null) sb.append(" name")
        throw IllegalStateException("Missing required properties:" + sb)
    }

    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(OggExtractor())
    }

    override fun create(container: ComponentContainer): Any {
        // Delegates creation to FirebaseInstallationsRegistrar with the container it receives.
        return FirebaseInstallationsRegistrar.a(container)
    }

    override fun e(message: Any?, reply: A9.a_2) {
        // The casts run before the try, so a non-list message or a non-string first element throws
        // out of this method without any reply being sent.
        val args = message as List<Any?>
        val key = args[0] as String
        val result: List<Any?> = try {
            // Any Throwable from stopping the channel is turned into an error reply rather than
            // propagated, so `reply` gets exactly one answer.
            ChannelRegistry.stop(key)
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
