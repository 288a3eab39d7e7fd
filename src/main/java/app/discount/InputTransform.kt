/*
 * Turns an input string into a result chosen by kind. For kind 0 it capitalizes the first
 * character unless the value is empty or equals target. For any other kind, target must be a
 * StampFragment: the value becomes its date format, fallback photo editing is updated, its
 * contents are redrawn, and the result is Unit.
 */
package app.discount

import app.strings.Strings
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class InputTransform(private val target: Any?, private val kind: Int) : (String) -> Any? {
    // 0：输入与目标文本不同时首字母大写；其他：更新水印的日期格式并刷新
    override fun invoke(value: String): Any? = when (kind) {
        // target must be a String or null here, or the cast throws. Locale.ROOT makes "abc" become
        // "Abc" on any device locale.
        0 -> if (value.isNotEmpty() && value != target as String?) {
            value.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
            }
        } else {
            value
        }
        else -> (target as StampFragment).let { fragment ->
            fragment.stampSettings.dateFormatType = value
            fragment.enableFallbackEditPhoto(
                Strings.decode("", ""),
                value != Strings.decode("", "")
            )
            fragment.contentsView.invalidate()
        }
    }
}
