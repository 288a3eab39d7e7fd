/*
 * Adapts one class to several callback interfaces: a JSON frame parser, an MPEG-TS extractor
 * factory, a window-insets listener that sizes a view from the top inset, and a future resolver
 * that always fails. ThreadInfoAdapter builds an instance with mode 8 and uses it only to parse
 * each element of a frames array. The secondary constructors fix `mode` at 1 or 0, and none of the
 * methods shown here branch on it.
 */
package app.adapters

import android.util.JsonReader
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.ImmutableList
import com.bytedance.sdk.openadsdk.lu.sf.pcc
import com.google.android.material.textfield.TextInputLayout
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import json.ReportJsonTransform
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.util.TimestampAdjuster
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import java.io.IOException

class InsetsAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    OnApplyWindowInsetsListener,
    CallbackToFutureAdapter.Resolver<Any>,
    ReportJsonTransform.ObjectParser<Any>,
    TextInputLayout.e_2,
    ExtractorsFactory {

    constructor(eventTime: AnalyticsListener.EventTime) : this(1)

    constructor(eventTime: AnalyticsListener.EventTime, value: Long) : this(0)

    companion object {
        @JvmStatic
        fun sum(first: Int, second: Int, third: Int, fourth: Int): Int {
            // Plain Int addition; an overflowing total wraps around.
            return first + second + third + fourth
        }

        @JvmStatic
        fun wrapValue(value: String): pcc {
            // Creates a new pcc and passes the value to its sf method before returning it.
            val result = pcc()
            result.sf(value)
            return result
        }

        @JvmStatic
        fun describe(prefix: String, item: androidx.fragment.app.Fragment, suffix: String): String {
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
        // Delegates the whole object to ReportJsonTransform.parseFrame, which is how
        // ThreadInfoAdapter parses each entry of a frames array.
        return ReportJsonTransform.parseFrame(reader)
    }

    override fun createExtractors(): Array<Extractor> {
        val subtitleFactory = SubtitleParser.Factory.UNSUPPORTED
        // Each call builds a new timestamp adjuster and payload reader factory, so separate
        // extractors share no timing state.
        val timestampAdjuster = TimestampAdjuster(0L)
        val payloadReaderFactory = DefaultTsPayloadReaderFactory(0, ImmutableList.of())
        return arrayOf<Extractor>(TsExtractor(1, timestampAdjuster, payloadReaderFactory))
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 647 is the mask of inset types whose top edge sets the view's height
        val typeInsets = insets.getInsetsIgnoringVisibility(647)
        // The cast throws ClassCastException if the parent's layout params are not
        // MarginLayoutParams.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        // Because visibility is ignored, the height follows the top inset even while those bars
        // are hidden. The insets are returned unconsumed, so other listeners still receive them.
        params.height = typeInsets.top
        v.layoutParams = params
        return insets
    }

    override fun invoke(listener: AnalyticsListener) {
        // The listener's callback has an empty default body, so nothing is dispatched.
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any {
        // The future fails as soon as it is created; there is no success path.
        completer.setException(
            IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`")
        )
        // CallbackToFutureAdapter uses the returned value as a debug label for the future, not as
        // its result.
        return "default failing getForegroundInfoAsync"
    }
}
