/*
 * Describes the task card for a chooser: it gives a label resource and a title, builds a DateCard
 * from that title, and reports itself unsupported.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class TaskProvider
    : WidgetDescriptor() {

    override fun getLabelRes(): Int {

        return R.string.chooser_task
    }

    override fun getTitle(): String {

        return Strings.decode(
            "",
            ""
        )
    }

    override fun createWidget():
        TimeWidget {

        return DateCard(
            getTitle()
        )
    }

    override fun isSupported():
        Boolean {

        return false
    }
}
