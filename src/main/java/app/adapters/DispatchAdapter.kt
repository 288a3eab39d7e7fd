/*
 * Adapts one class to several callback interfaces: AMR or ADTS extractor factories, a JSON parser
 * for build-id records, a component factory, a channel-start message handler and a function that
 * turns media3 caption cues into Bundles. Secondary constructors fix `mode` from their argument
 * shape, and `mode` then picks the behaviour of createExtractors and apply. The Cue-to-Bundle path
 * writes the text, then one bundle per supported span type, then every layout field, and finally
 * an optional PNG-encoded bitmap. The message handler always answers through the reply it is
 * given, with either a result wrapper or an error wrapper.
 */
package app.adapters

import androidx.media3.extractor.amr.AmrExtractor
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spanned
import android.util.JsonReader
import com.google.common.base.Preconditions
import com.google.android.gms.internal.ads.zzeh
import com.google.android.gms.internal.ads.zzier
import com.google.android.gms.internal.measurement.zzlm
import com.google.firebase.datatransport.TransportRegistrar
import com.google.common.base.Function
import common.ContextDrawableCompat
import components.ComponentContainer
import components.ComponentFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import json.ReportJsonTransform
import plugin.ChannelRegistry
import report.BuildIdInfo
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.common.text.Cue
import androidx.media3.common.text.RubySpan
import captions.AnnotationSpan
import captions.Caption
import captions.MarkSpan
import captions.SpanBundler
import androidx.media3.common.text.TextEmphasisSpan
import androidx.media3.common.text.HorizontalTextInVerticalContextSpan
import androidx.media3.extractor.ts.AdtsExtractor
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.io.ByteArrayOutputStream
import java.io.IOException

class DispatchAdapter(@JvmField val mode: Int) :
    ListenerSet.Event<AnalyticsListener>,
    Function<Any?, Any?>,
    ExtractorsFactory,
    A9.b_2.c_2,
    ReportJsonTransform.ObjectParser<Any>,
    ComponentFactory<Any> {

    /**
     * Discards the event time and the float, and fixes mode at 0.
     */
    constructor(eventTime: AnalyticsListener.EventTime, value: Float) : this(0)

    /**
     * Discards all three arguments and fixes mode at 1.
     */
    constructor(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) : this(1)

    companion object {
        @JvmStatic
        fun scaleAndOffset(value: Float, origin: Float, scale: Float, offset: Float): Float {
            // For example, value 10, origin 2, scale 0.5 and offset 1 give (10 - 2) * 0.5 + 1 = 5.
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun adsFieldSize(value: Int, extra: Int, other: Int): Int {
            // Adds both extra amounts to what zzier.zzF returns for `value`.
            return zzier.zzF(value) + extra + other
        }

        @JvmStatic
        fun appendPair(first: Int, second: Int, prefix: String, separator: String, builder: StringBuilder): String {
            builder.append(prefix)
            builder.append(first)
            builder.append(separator)
            builder.append(second)
            return builder.toString()
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String, fourth: String): String {
            return first + second + third + fourth
        }

        @JvmStatic
        fun prefixWith(prefix: String, builder: StringBuilder): String {
            // The builder's current content goes after the prefix; the builder itself is not
            // changed.
            return StringBuilder(prefix).append(builder as Any).toString()
        }

        @JvmStatic
        fun logWithPrefix(value: String?, prefix: String, tag: String) {
            zzeh.zzc(tag, prefix + value)
        }

        @JvmStatic
        fun measurementFieldSize(value: Int, extra: Int, other: Int): Int {
            // Same shape as adsFieldSize, but the base amount comes from zzlm.zzz.
            return zzlm.zzz(value) + extra + other
        }
    }

    override fun createExtractors(): Array<Extractor> {
        // Mode 4 gives AMR; any other mode, including 0 and 1 from the secondary constructors,
        // gives ADTS. Each call returns a new single-extractor array.
        return when (mode) {
            4 -> arrayOf<Extractor>(AmrExtractor())
            else -> arrayOf<Extractor>(AdtsExtractor())
        }
    }

    override fun getComponents(container: ComponentContainer): Any {
        return TransportRegistrar.a(container)
    }

    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any {
        // All three fields are required, so a null after parsing means the key was never seen.
        var name: String? = null
        var version: String? = null
        var buildId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key overwrites the earlier value, and unknown
            // keys are skipped.
            when (reader.nextName()) {
                "libraryName" -> {
                    name = reader.nextString()
                    if (name == null) throw NullPointerException("Null libraryName")
                }
                "arch" -> {
                    version = reader.nextString()
                    if (version == null) throw NullPointerException("Null arch")
                }
                "buildId" -> {
                    buildId = reader.nextString()
                    if (buildId == null) throw NullPointerException("Null buildId")
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        if (version == null || name == null || buildId == null) {
            val sb = StringBuilder()
            // The message names each missing field in the order arch, libraryName, buildId. For
            // example, an object with only buildId gives "Missing required properties: arch
            // libraryName".
            if (version == null) sb.append(" arch")
            if (name == null) sb.append(" libraryName")
            if (buildId == null) sb.append(" buildId")
            throw IllegalStateException("Missing required properties:" + sb)
        }
        // The constructor takes arch first, then libraryName, then buildId, which differs from the
        // order of the local variable declarations.
        return BuildIdInfo(version, name, buildId)
    }

    override fun apply(input: Any?): Any? {
        when (mode) {
            // Mode 2 only unwraps the cue list. Every other mode expects a Cue, and any other
            // input fails the cast.
            2 -> return (input as CuesWithTiming).cues
            else -> {
                val cue = input as Cue
                val bundle = Bundle()
                val text = cue.text
                // A cue without text, such as a bitmap-only cue, gets neither the text key nor the
                // spans key.
                if (text != null) {
                    bundle.putCharSequence(Caption.KEY_TEXT, text)
                    if (text is Spanned) {
                        val spanBundles = ArrayList<Bundle>()
                        // Each span type is tagged with its own code, 1 for ruby, 2 for emphasis
                        // and 3 for horizontal-in-vertical, which SpanBundler.bundleSpan stores
                        // with the span's extent in `text`.
                        for (rubySpan in text.getSpans(0, text.length, RubySpan::class.java)) {
                            val spanData = Bundle()
                            spanData.putString(AnnotationSpan.KEY_TEXT, rubySpan.rubyText)
                            spanData.putInt(AnnotationSpan.KEY_MODE, rubySpan.position)
                            spanBundles.add(SpanBundler.bundleSpan(text, rubySpan, 1, spanData))
                        }
                        for (emphasisSpan in text.getSpans(0, text.length, TextEmphasisSpan::class.java)) {
                            val spanData = Bundle()
                            spanData.putInt(MarkSpan.KEY_SHAPE, emphasisSpan.markShape)
                            spanData.putInt(MarkSpan.KEY_FILL, emphasisSpan.markFill)
                            spanData.putInt(MarkSpan.KEY_POSITION, emphasisSpan.position)
                            spanBundles.add(SpanBundler.bundleSpan(text, emphasisSpan, 2, spanData))
                        }
                        val verticalSpans = text.getSpans(0, text.length, HorizontalTextInVerticalContextSpan::class.java)
                        for (verticalSpan in verticalSpans) {
                            // Horizontal-in-vertical spans carry no extra data, so a null bundle
                            // is passed.
                            spanBundles.add(SpanBundler.bundleSpan(text, verticalSpan, 3, null))
                        }
                        // The spans key is left out when no supported span was found, rather than
                        // stored as an empty list.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(Caption.KEY_SPANS, spanBundles)
                        }
                    }
                }
                // Layout fields are written for every cue, whether or not it has text or a bitmap.
                bundle.putSerializable(Caption.KEY_TEXT_ALIGNMENT, cue.textAlignment)
                bundle.putSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)
                bundle.putFloat(Caption.KEY_LINE, cue.line)
                bundle.putInt(Caption.KEY_LINE_TYPE, cue.lineType)
                bundle.putInt(Caption.KEY_LINE_ANCHOR, cue.lineAnchor)
                bundle.putFloat(Caption.KEY_POSITION, cue.position)
                bundle.putInt(Caption.KEY_POSITION_ANCHOR, cue.positionAnchor)
                bundle.putInt(Caption.KEY_TEXT_SIZE_TYPE, cue.textSizeType)
                bundle.putFloat(Caption.KEY_TEXT_SIZE, cue.textSize)
                bundle.putFloat(Caption.KEY_SIZE, cue.size)
                bundle.putFloat(Caption.KEY_BITMAP_HEIGHT, cue.bitmapHeight)
                bundle.putBoolean(Caption.KEY_WINDOW_COLOR_SET, cue.windowColorSet)
                bundle.putInt(Caption.KEY_WINDOW_COLOR, cue.windowColor)
                bundle.putInt(Caption.KEY_VERTICAL_TYPE, cue.verticalType)
                bundle.putFloat(Caption.KEY_SHEAR_DEGREES, cue.shearDegrees)
                val bitmap = cue.bitmap
                if (bitmap != null) {
                    // The bitmap is stored as PNG bytes
                    val stream = ByteArrayOutputStream()
                    // checkState throws IllegalStateException when compress returns false, so a
                    // bundle is never returned with the bitmap silently missing. PNG is lossless,
                    // so the quality argument 0 does not lower the image quality.
                    Preconditions.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream))
                    bundle.putByteArray(Caption.KEY_BITMAP_BYTES, stream.toByteArray())
                }
                return bundle
            }
        }
    }

    override fun e(message: Any?, reply: A9.a_2) {
        val args = message as List<Any?>
        // As in the stop handler, the casts sit outside the try, so a malformed message throws
        // here and no reply is sent.
        val key = args[0] as String
        val result: List<Any?> = try {
            // Any Throwable from starting the channel becomes an error reply, so `reply` is
            // answered once on both paths.
            ChannelRegistry.start(key)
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
