package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class TimeCardType : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")

    override fun getLabelRes(): Int = R.string.widget_time_label

    override fun isSupported(): Boolean = true

    override fun createWidget(): TimeWidget {
        return DateTextCard(getTitle())
    }
}
