/*
 * Describes an unsupported widget type labeled widget_date_clock_label; createWidget returns a
 * DigitalClockCard named by the decoded getTitle() string.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class DateCardType : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")

    override fun getLabelRes(): Int = R.string.widget_date_clock_label

    override fun isSupported(): Boolean = false

    override fun createWidget(): TimeWidget {
        return DigitalClockCard(getTitle())
    }
}
