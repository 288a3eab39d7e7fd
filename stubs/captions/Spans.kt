// Stand-ins for media3's custom cue spans as bundled field-wise (their bundle keys are private in
// androidx.media3.common.text, no public form): SpanKeys = CustomSpanBundler keys,
// AnnotationSpan = RubySpan(text, position), MarkSpan = TextEmphasisSpan(shape, fill, position),
// MarkerSpan = HorizontalTextInVerticalContextSpan. Only what a merged dispatch case uses.
package captions

object SpanKeys {
    const val START = "0"
    const val END = "1"
    const val FLAGS = "2"
    const val TYPE = "3"
    const val DATA = "4"
}

class AnnotationSpan(@JvmField val rubyText: String, @JvmField val position: Int) {
    companion object {
        const val KEY_TEXT = "0"
        const val KEY_MODE = "1"
    }
}

class MarkSpan(@JvmField val markShape: Int, @JvmField val markFill: Int, @JvmField val position: Int) {
    companion object {
        const val KEY_SHAPE = "0"
        const val KEY_FILL = "1"
        const val KEY_POSITION = "2"
    }
}

class MarkerSpan

/** Bundles one custom span with its range and flags (media3 CustomSpanBundler, package-private). */
object SpanBundler {
    fun bundleSpan(spanned: android.text.Spanned, span: Any, type: Int, data: android.os.Bundle?): android.os.Bundle {
        val bundle = android.os.Bundle()
        bundle.putInt(SpanKeys.START, spanned.getSpanStart(span))
        bundle.putInt(SpanKeys.END, spanned.getSpanEnd(span))
        bundle.putInt(SpanKeys.FLAGS, spanned.getSpanFlags(span))
        bundle.putInt(SpanKeys.TYPE, type)
        if (data != null) {
            bundle.putBundle(SpanKeys.DATA, data)
        }
        return bundle
    }
}
