/*
 * Describes the time widget with a title and a label resource, always reports itself supported,
 * and builds a LocationDateCard named by getTitle.
 */
package app.card

import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
class TimeWidgetDescriptor : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")
    override fun getLabelRes(): Int = R.string.widget_label_time
    override fun isSupported(): Boolean = true

    override fun createWidget(): TimeWidget {
        return LocationDateCard(getTitle())
    }
}
