package app.adapters

import android.graphics.Color
import android.os.Parcel
import android.util.JsonReader
import avi.AviExtractor
import billing.PurchasesListener
import channel.MessageChannel
import channel.Reply
import com.google.android.gms.dynamic.IObjectWrapper
import com.inmobi.media.Fi
import common.Results
import common.TextDecoder
import de.hdodenhof.circleimageview.CircleImageView
import extractor.Extractor
import extractor.ExtractorFactory
import json.ReportJsonTransform
import mp4.FragmentedMp4Extractor
import plugin.ChannelRegistry
import report.ThreadInfo
import source.LoadEventInfo
import source.MediaLoadData
import source.SourceRegistry
import subtitle.SubtitleParser
import ts.PsExtractor
import util.Consumer
import util.ListenerSet
import java.io.IOException

class ThreadInfoAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    Consumer<SourceRegistry.Entry>,
    ExtractorFactory,
    PurchasesListener,
    MessageChannel.MessageHandler<Any?>,
    ReportJsonTransform.ObjectParser<Any> {

    constructor(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) : this(1)

    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean, value: Int) : this(0)

    companion object {
        @JvmStatic
        fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
            val wrapper = IObjectWrapper.Stub.n1(parcel.readStrongBinder())
            parcel.recycle()
            return wrapper
        }

        @JvmStatic
        fun concatWithInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun applyBorderColor(encoded: String, key: String, view: CircleImageView) {
            view.setBorderColor(Color.parseColor(TextDecoder.decode(encoded, key)))
        }
    }

    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any {
        var name: String? = null
        var importance = 0
        var flags: Byte = 0
        var frames: List<*>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            when (key) {
                "frames" -> {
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
        entry.resource.release()
    }

    override fun createHandlers(): Array<Extractor> {
        return when (mode) {
            3 -> arrayOf<Extractor>(AviExtractor())
            9 -> arrayOf<Extractor>(FragmentedMp4Extractor(SubtitleParser.Factory.UNSUPPORTED, 16))
            else -> arrayOf<Extractor>(PsExtractor())
        }
    }

    override fun onPurchasesUpdated(result: com.android.billingclient.api.a_2, purchases: List<*>) {
        Fi.b(result, purchases)
    }

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val key = args[0] as String
        val value = args[1] as String
        val result: List<Any?> = try {
            val toggles = ChannelRegistry.toggles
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
