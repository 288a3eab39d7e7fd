package app.adapters

import android.util.JsonReader
import android.view.View
import android.view.ViewGroup
import collect.ImmutableLists
import com.bytedance.sdk.openadsdk.lu.sf.pcc
import com.google.android.material.textfield.TextInputLayout
import concurrent.FutureAdapter
import extractor.Extractor
import extractor.ExtractorFactory
import json.ReportJsonTransform
import subtitle.SubtitleParser
import ts.PayloadReaderFactory
import ts.TsExtractor
import util.ListenerSet
import util.TimestampAdjuster
import view.tree.OnApplyWindowInsetsListener
import view.tree.WindowInsetsCompat2
import java.io.IOException

class InsetsAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    OnApplyWindowInsetsListener,
    FutureAdapter.Resolver<Any>,
    ReportJsonTransform.ObjectParser<Any>,
    TextInputLayout.e_2,
    ExtractorFactory {

    constructor(eventTime: AnalyticsListener.EventTime) : this(1)

    constructor(eventTime: AnalyticsListener.EventTime, value: Long) : this(0)

    companion object {
        @JvmStatic
        fun sum(first: Int, second: Int, third: Int, fourth: Int): Int {
            return first + second + third + fourth
        }

        @JvmStatic
        fun wrapValue(value: String): pcc {
            val result = pcc()
            result.sf(value)
            return result
        }

        @JvmStatic
        fun describe(prefix: String, item: androidx.fragment.app.j_2, suffix: String): String {
            return StringBuilder(prefix).append(item).append(suffix).toString()
        }

        @JvmStatic
        fun startBuilder(first: String, second: String, third: String): StringBuilder {
            return StringBuilder(first).append(second).append(third)
        }

        @JvmStatic
        fun appendLong(builder: StringBuilder, prefix: String, value: Long, suffix: String) {
            builder.append(prefix)
            builder.append(value)
            builder.append(suffix)
        }

        @JvmStatic
        fun putBoth(map: HashMap<String, Int?>, firstKey: String, firstValue: Int?, secondValue: Int, secondKey: String) {
            map.put(firstKey, firstValue)
            map.put(secondKey, secondValue)
        }
    }

    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any {
        return ReportJsonTransform.parseFrame(reader)
    }

    override fun createHandlers(): Array<Extractor> {
        val subtitleFactory = SubtitleParser.Factory.UNSUPPORTED
        val timestampAdjuster = TimestampAdjuster(0L)
        val payloadReaderFactory = PayloadReaderFactory(ImmutableLists.EMPTY)
        return arrayOf<Extractor>(TsExtractor(1, subtitleFactory, timestampAdjuster, payloadReaderFactory))
    }

    override fun applyInsets(v: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        // 647 is the mask of inset types whose top edge sets the view's height
        val typeInsets = insets.impl.getInsetsIgnoringVisibility(647)
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.height = typeInsets.top
        v.layoutParams = params
        return insets
    }

    override fun invoke(listener: AnalyticsListener) {
        // The listener's callback has an empty default body, so nothing is dispatched.
    }

    override fun attachCompleter(completer: FutureAdapter.Completer<Any>): Any {
        completer.setException(
            IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`")
        )
        return "default failing getForegroundInfoAsync"
    }
}
