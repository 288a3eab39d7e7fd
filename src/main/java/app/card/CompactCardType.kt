/*
 * Describes a widget type that reports itself unsupported, is labeled by widget_compact_label, and
 * whose createWidget builds a DateWidget titled with getTitle().
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class CompactCardType : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")

    override fun getLabelRes(): Int = R.string.widget_compact_label

    override fun isSupported(): Boolean = false

    override fun createWidget(): TimeWidget {
        return DateWidget(getTitle())
    }
}
