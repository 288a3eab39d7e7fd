// Stand-in for media3's Cue bundle keys and its field-wise builder (the keys are private in
// androidx.media3.common.text.Cue, no public form), as read by a merged dispatch case
// (app/adapters/BundleMapper, the Cue-from-Bundle body). build() makes a real media3 Cue.
package captions

import android.graphics.Bitmap
import android.text.Layout
import androidx.media3.common.text.Cue

class Caption {
    companion object {
        const val KEY_TEXT = "0"
        const val KEY_TEXT_ALIGNMENT = "1"
        const val KEY_MULTI_ROW_ALIGNMENT = "2"
        const val KEY_BITMAP = "3"
        const val KEY_LINE = "4"
        const val KEY_LINE_TYPE = "5"
        const val KEY_LINE_ANCHOR = "6"
        const val KEY_POSITION = "7"
        const val KEY_POSITION_ANCHOR = "8"
        const val KEY_TEXT_SIZE_TYPE = "9"
        const val KEY_TEXT_SIZE = "a"
        const val KEY_SIZE = "b"
        const val KEY_BITMAP_HEIGHT = "c"
        const val KEY_WINDOW_COLOR = "d"
        const val KEY_WINDOW_COLOR_SET = "e"
        const val KEY_VERTICAL_TYPE = "f"
        const val KEY_SHEAR_DEGREES = "g"
        const val KEY_SPANS = "h"
        const val KEY_BITMAP_BYTES = "i"
    }

    class Builder {
        var text: CharSequence? = null
        var bitmap: Bitmap? = null
        var textAlignment: Layout.Alignment? = null
        var multiRowAlignment: Layout.Alignment? = null
        var line: Float = Cue.DIMEN_UNSET
        var lineType: Int = Cue.TYPE_UNSET
        var lineAnchor: Int = Cue.TYPE_UNSET
        var position: Float = Cue.DIMEN_UNSET
        var positionAnchor: Int = Cue.TYPE_UNSET
        var textSize: Float = Cue.DIMEN_UNSET
        var textSizeType: Int = Cue.TYPE_UNSET
        var size: Float = Cue.DIMEN_UNSET
        var bitmapHeight: Float = Cue.DIMEN_UNSET
        var windowColorSet: Boolean = false
        var windowColor: Int = 0
        var verticalType: Int = Cue.TYPE_UNSET
        var shearDegrees: Float = 0f

        fun build(): Cue {
            val builder = Cue.Builder()
            text?.let { builder.setText(it) }
            bitmap?.let { builder.setBitmap(it) }
            builder.setTextAlignment(textAlignment)
            builder.setMultiRowAlignment(multiRowAlignment)
            builder.setLine(line, lineType)
            builder.setLineAnchor(lineAnchor)
            builder.setPosition(position)
            builder.setPositionAnchor(positionAnchor)
            builder.setTextSize(textSize, textSizeType)
            builder.setSize(size)
            builder.setBitmapHeight(bitmapHeight)
            if (windowColorSet) builder.setWindowColor(windowColor)
            builder.setVerticalType(verticalType)
            builder.setShearDegrees(shearDegrees)
            return builder.build()
        }
    }
}
