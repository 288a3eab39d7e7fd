/*
 * Acts as a multi-role adapter whose `apply` behaviour depends on the integer `kind` fixed at
 * construction. Kind 6 unwraps a value holder, and every other kind rebuilds a `Caption` from a
 * `Bundle`, restoring whichever text, span, alignment, bitmap, position, size and colour entries
 * are present. The other interface methods ignore `kind`: one reports through a callback whether a
 * named ad is loaded, one pads a view from window insets, and others hand out a stream reader or
 * transport components. The secondary constructors only pick a kind, and the companion holds small
 * standalone string and arithmetic helpers.
 */
package app.adapters

import interstitial.SplashInterstitialAd
import ads.manager.CameraAdLanguageAd
import ads.splash.FlutterBridge
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.view.View
import bridge.Action
import common.ContextDrawableCompat
import com.google.common.base.Function
import captions.AnnotationSpan
import captions.Caption
import captions.MarkSpan
import captions.MarkerSpan
import captions.SpanKeys
import com.google.android.gms.internal.ads.zzeh
import com.google.android.gms.internal.measurement.zzbk
import com.google.android.gms.internal.measurement.zzh
import com.google.android.recaptcha.internal.zzln
import com.google.firebase.datatransport.TransportRegistrar
import com.inmobi.media.Ej
import com.inmobi.media.t2_2
import components.ComponentLookup
import components.InstanceFactory
import extract.Reader
import extract.ReaderFactory
import holders.ValueHolder
import options.GuideOptions
import v1.StreamReader
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import java.io.File
import kotlin.math.max

/**
 * `kind` is compared only against 6 in `apply`, so every other value, including the 0 to 3 chosen
 * by the secondary constructors, takes the `Bundle` path.
 */
class BundleMapper(val kind: Int) : Function<Any?, Any?>, Action, A9.b_2.c_2, OnApplyWindowInsetsListener, InstanceFactory, ReaderFactory {

    /**
     * The argument is cast without checks, so a non-`ValueHolder` for kind 6 or a non-`Bundle` for
     * any other kind throws `ClassCastException`.
     */
    override fun apply(param: Any?): Any? {
        if (kind == 6) {
            return (param as ValueHolder).value
        }
        val bundle = param as Bundle
        val textKey = Caption.KEY_TEXT
        val builder = Caption.Builder()
        // Spans are restored only when text is present, so a `Bundle` with spans but no text
        // yields a caption with neither.
        bundle.getCharSequence(textKey)?.also { text ->
            builder.text = text
            bundle.getParcelableArrayList<Bundle>(Caption.KEY_SPANS)?.also { spanBundles ->
                val spannableString = SpannableString.valueOf(text)
                spanBundles.forEach { spanBundle ->
                    val start = spanBundle.getInt(SpanKeys.START)
                    val end = spanBundle.getInt(SpanKeys.END)
                    val flags = spanBundle.getInt(SpanKeys.FLAGS)
                    // Any type not listed here, including the -1 default, is skipped silently, so
                    // one unrecognised span never fails the whole caption.
                    when (spanBundle.getInt(SpanKeys.TYPE, -1)) { // Default to -1 for unspecified span type
                        1 -> {
                            // Annotation spans need a data bundle holding a text string, and a
                            // missing bundle or string throws `NullPointerException` through the
                            // `!!` operators.
                            val spanData = spanBundle.getBundle(SpanKeys.DATA)
                            spannableString.setSpan(
                                AnnotationSpan(
                                    spanData!!.getString(AnnotationSpan.KEY_TEXT)!!,
                                    spanData.getInt(AnnotationSpan.KEY_MODE)
                                ),
                                start,
                                end,
                                flags
                            )
                        }

                        2 -> {
                            // Mark spans read shape, fill and position from their data bundle;
                            // absent ints read as 0, but a missing data bundle throws.
                            val spanData = spanBundle.getBundle(SpanKeys.DATA)
                            spannableString.setSpan(
                                MarkSpan(
                                    spanData!!.getInt(MarkSpan.KEY_SHAPE),
                                    spanData.getInt(MarkSpan.KEY_FILL),
                                    spanData.getInt(MarkSpan.KEY_POSITION)
                                ),
                                start,
                                end,
                                flags
                            )
                        }

                        // Marker spans carry no data, only the range and flags.
                        3 -> spannableString.setSpan(
                            MarkerSpan(),
                            start,
                            end,
                            flags
                        )
                    }
                }
                // Replaces the plain text set above with the spanned version.
                builder.text = spannableString
            }
        }
        (bundle.getSerializable(Caption.KEY_TEXT_ALIGNMENT) as Layout.Alignment?)?.let { builder.textAlignment = it }
        (bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?)?.let { builder.multiRowAlignment = it }
        // A parcelled `Bitmap` wins; the raw encoded bytes are decoded only when no `Bitmap` is
        // stored, and `decodeByteArray` gives null for bytes it cannot decode.
        bundle.getParcelable<Bitmap>(Caption.KEY_BITMAP)?.let {
            builder.bitmap = it
        } ?: run {
            bundle.getByteArray(Caption.KEY_BITMAP_BYTES)?.let { bitmapData ->
                builder.bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
            }
        }
        // Line and line type are restored only as a pair, so a `Bundle` holding just one of them
        // leaves both at the builder defaults.
        if (bundle.containsKey(Caption.KEY_LINE) && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
            builder.line = bundle.getFloat(Caption.KEY_LINE)
            builder.lineType = bundle.getInt(Caption.KEY_LINE_TYPE)
        }
        if (bundle.containsKey(Caption.KEY_LINE_ANCHOR)) {
            builder.lineAnchor = bundle.getInt(Caption.KEY_LINE_ANCHOR)
        }
        if (bundle.containsKey(Caption.KEY_POSITION)) {
            builder.position = bundle.getFloat(Caption.KEY_POSITION)
        }
        if (bundle.containsKey(Caption.KEY_POSITION_ANCHOR)) {
            builder.positionAnchor = bundle.getInt(Caption.KEY_POSITION_ANCHOR)
        }
        // Text size and its type are likewise restored only together.
        if (bundle.containsKey(Caption.KEY_TEXT_SIZE) && bundle.containsKey(Caption.KEY_TEXT_SIZE_TYPE)) {
            builder.textSize = bundle.getFloat(Caption.KEY_TEXT_SIZE)
            builder.textSizeType = bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE)
        }
        if (bundle.containsKey(Caption.KEY_SIZE)) {
            builder.size = bundle.getFloat(Caption.KEY_SIZE)
        }
        if (bundle.containsKey(Caption.KEY_BITMAP_HEIGHT)) {
            builder.bitmapHeight = bundle.getFloat(Caption.KEY_BITMAP_HEIGHT)
        }
        // Reading a colour marks it as set, but the check below can clear that mark again.
        if (bundle.containsKey(Caption.KEY_WINDOW_COLOR)) {
            builder.windowColorSet = true
            builder.windowColor = bundle.getInt(Caption.KEY_WINDOW_COLOR)
        }
        // Unless the `Bundle` explicitly stores true here, `windowColorSet` ends false. For
        // example, a `Bundle` with a colour but no flag produces a caption that keeps the colour
        // value without marking it set.
        if (!bundle.getBoolean(Caption.KEY_WINDOW_COLOR_SET, false)) {
            builder.windowColorSet = false
        }
        if (bundle.containsKey(Caption.KEY_VERTICAL_TYPE)) {
            builder.verticalType = bundle.getInt(Caption.KEY_VERTICAL_TYPE)
        }
        if (bundle.containsKey(Caption.KEY_SHEAR_DEGREES)) {
            builder.shearDegrees = bundle.getFloat(Caption.KEY_SHEAR_DEGREES)
        }
        return builder.build()
    }

    /**
     * Builds a new one-element array holding a fresh `StreamReader` on every call.
     */
    override fun createHandlers(): Array<Reader> {
        return arrayOf(StreamReader() as Reader)
    }

    /**
     * Delegates entirely to `TransportRegistrar.b` with the given lookup.
     */
    override fun getComponents(container: ComponentLookup?): Any {
        return TransportRegistrar.b(container)
    }

    /**
     * The ad name comes from the first list element, and the reply goes through `callback.h` once.
     * The casts of `message` and its first element happen before the `try`, so bad input throws
     * without any reply.
     */
    override fun e(message: Any?, callback: A9.a_2) {
        val params = message as List<*>
        // `ready` stays false unless the application, its context and the bridge callback all
        // exist and the named ad is loaded; any other name reports false.
        var ready = false
        val sdkName = params[0] as String

        val reply = try {
            val context = FlutterBridge.application
            if (context != null) {
                val applicationContext = context.applicationContext
                if (applicationContext != null && FlutterBridge.callback != null) {
                    if (sdkName == "camera_ad_splash_full_ad") {
                        ready = SplashInterstitialAd.instance?.interstitialAd != null
                    } else if (sdkName == "key_select_language_ad") {
                        if (CameraAdLanguageAd.instance.nativeAd != null) {
                            ready = true
                        }
                    }
                }
            }
            ContextDrawableCompat.wrapResult(ready)
        } catch (e: Throwable) {
            ContextDrawableCompat.wrapError(e)
        }
        callback.h(reply)
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Left, right and bottom of these insets replace the view's padding, while the view's
        // existing top padding is kept.
        val systemBarInsets = windowInsets.getInsets(647)
        view.setPadding(
            systemBarInsets.left,
            view.paddingTop,
            systemBarInsets.right,
            systemBarInsets.bottom
        )
        // Returns the insets unchanged rather than consumed, so they continue on to other
        // listeners.
        return windowInsets
    }

    /**
     * The cast is the whole effect: any argument that is not a `GuideOwner` makes the call throw.
     */
    override fun invoke(into: Any?) {
        // Every variant only requires a non-null guide owner.
        into as GuideOwner
    }



    companion object {
        @JvmStatic
        fun concatWithEj(part1: String?, separator: String, part2: String, flushReason: Ej): String {
            // `part1` is only null-checked, and the separator serves as the exception message. The
            // result is `part2` followed by the flush reason's string form.
            if (part1 == null) throw NullPointerException("$separator must not be null")
            return "$part2$flushReason"
        }

        @JvmStatic
        fun concatWithT2(part1: String?, separator: String, part2: String, eventType: t2_2): String {
            // Same contract as `concatWithEj`, with the event type's string form appended instead.
            if (part1 == null) throw NullPointerException("$separator must not be null")
            return "$part2$eventType"
        }

        @JvmStatic
        fun getFromEnd(subNameIdCounter: Int, arraylistOfSubNames: List<*>): Any? {
            // Indexes from the end: a counter of 1 returns the last element, while 0 or a counter
            // above the size throws `IndexOutOfBoundsException`.
            return arraylistOfSubNames[arraylistOfSubNames.size - subNameIdCounter]
        }

        @JvmStatic
        fun appendFile(saveDirectory: File, segmentName: String): String {
            // Puts `segmentName` first, then the directory's path string, with no separator
            // between them.
            return "$segmentName$saveDirectory"
        }

        @JvmStatic
        fun getLogged(
            entry: zzbk,
            paramValue: Int,
            propertyNameList: MutableList<Any?>,
            propertyValueIndex: Int
        ): Any? {
            zzh.zza(entry.name, paramValue, propertyNameList)
            // The element is read only after `zzh.zza` has received the same list, so it reflects
            // the list as it stands after that call.
            return propertyNameList[propertyValueIndex]
        }

        @JvmStatic
        fun digitsPlusOffset(remainingBytes: Int, hoursLength: Int): Int {
            // Adds the character count of `remainingBytes` in decimal, sign included, to
            // `hoursLength`. For example, 1234 and 2 give 4 + 2 = 6, and -5 counts as 2
            // characters.
            return remainingBytes.toString().length + hoursLength
        }

        @JvmStatic
        fun sumWithCode(code: Int, remainingBytes: Int, hoursLength: Int): Int {
            // Plain `Int` addition, so a sum beyond the `Int` range wraps around silently.
            return zzln.zzA(code) + remainingBytes + hoursLength
        }

        @JvmStatic
        fun scaleClamp(currentWidth: Int, actualHeight: Int, desiredHeight: Int, padding: Int, minWidth: Int): Int {
            // Multiplies before the integer division, which truncates, then raises the result to
            // at least `minWidth`. For example, 100 * 30 / 40 + 8 = 83. A `desiredHeight` of 0
            // throws `ArithmeticException`.
            return max(currentWidth * actualHeight / desiredHeight + padding, minWidth)
        }

        @JvmStatic
        fun appendThree(result: StringBuilder, part1: String, part2: String, part3: String): String {
            // Appends to the caller's builder, so the returned string includes anything already in
            // it, and the builder keeps the added text.
            result.append(part1)
            result.append(part2)
            result.append(part3)
            return result.toString()
        }

        @JvmStatic
        fun appendAndLog(result: StringBuilder, expected: String, code: Int, expectedVersionName: String) {
            // The code is appended as decimal text. The whole builder content, not just the new
            // parts, is then passed to `zzeh.zzc` with `expectedVersionName` first.
            result.append(expected)
            result.append(code)
            zzeh.zzc(expectedVersionName, result.toString())
        }
    }

    /**
     * Each secondary constructor ignores its arguments and only fixes `kind`: 1 here, then 3, 2
     * and 0 below.
     */
    constructor(i: Int, j: Long, listener: GuideOwner.Listener) : this(1)
    constructor(listener: GuideOwner.Listener, i: Int) : this(3)
    constructor(listener: GuideOwner.Listener) : this(2)
    constructor(listener: GuideOwner.Listener, options: GuideOptions, i: Int) : this(0)

}
