/*
 * Describes the clock card for a chooser: it gives a label resource and a title, builds a
 * ClockWidget named by that title, and reports itself unsupported.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class ClockProvider
    : WidgetDescriptor() {

    override fun getLabelRes(): Int {

        return R.string.chooser_clock
    }

    override fun getTitle(): String {

        return Strings.decode(
            "",
            ""
        )
    }

    override fun createWidget():
        TimeWidget {

        return ClockWidget(
            getTitle()
        )
    }

    override fun isSupported():
        Boolean {

        return false
    }
}
