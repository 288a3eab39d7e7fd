package app.adapters

import android.util.Base64
import android.util.JsonReader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import channel.MessageChannel
import channel.Reply
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import common.Mapper
import common.Results
import components.ComponentContainer
import components.ComponentFactory
import extractor.Extractor
import extractor.ExtractorFactory
import json.ReportJsonTransform
import media.Holder
import media.PlaybackSettings
import ogg.OggExtractor
import plugin.ChannelRegistry
import report.BinaryImage
import report.Encoding
import util.ListenerSet
import util.Logger
import java.io.IOException

class BinaryImageAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    Mapper<Any?, Any?>,
    MessageChannel.MessageHandler<Any?>,
    ReportJsonTransform.ObjectParser<Any>,
    ExtractorFactory,
    ComponentFactory<Any> {

    constructor(eventTime: AnalyticsListener.EventTime, first: Any?, second: Any?, mode: Int) : this(mode)

    constructor(eventTime: AnalyticsListener.EventTime, settings: PlaybackSettings) : this(0)

    companion object {
        @JvmStatic
        fun hashStep(seed: Int, multiplier: Int, value: Long): Int {
            return (value.hashCode() + seed) * multiplier
        }

        @JvmStatic
        fun inflateView(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
            return LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
        }

        @JvmStatic
        fun joinInts(first: Int, second: Int, prefix: String, separator: String): String {
            return StringBuilder(prefix).append(first).append(separator).append(second).toString()
        }

        @JvmStatic
        fun logWithInt(value: Int, prefix: String, tag: String) {
            Logger.log(tag, StringBuilder(prefix).append(value).toString())
        }

        @JvmStatic
        fun putPair(firstValue: Int, map: HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String) {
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
        var baseAddress = 0L
        var size = 0L
        var uuid: String? = null
        var name: String? = null
        var flags: Byte = 0
        reader.beginObject()
        while (reader.hasNext()) {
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
        if (flags.toInt() == 3 && name != null) {
            return BinaryImage(name, uuid, baseAddress, size)
        }
        val sb = StringBuilder()
        if ((flags.toInt() and 1) == 0) sb.append(" baseAddress")
        if ((flags.toInt() and 2) == 0) sb.append(" size")
        if (name == null) sb.append(" name")
        throw IllegalStateException("Missing required properties:" + sb)
    }

    override fun createHandlers(): Array<Extractor> {
        return arrayOf<Extractor>(OggExtractor())
    }

    override fun getComponents(container: ComponentContainer): Any {
        return FirebaseInstallationsRegistrar.a(container)
    }

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val key = args[0] as String
        val result: List<Any?> = try {
            ChannelRegistry.stop(key)
            Results.wrapResult(null)
        } catch (e: Throwable) {
            Results.wrapError(e)
        }
        reply.reply(result)
    }

    override fun invoke(listener: AnalyticsListener) {
        // The listener's callback has an empty default body, so nothing is dispatched.
    }
}
