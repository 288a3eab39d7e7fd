/*
 * Describes the note card for a chooser: it gives a label resource and a title, builds a
 * NoteWidget with that title, and reports itself supported.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class NoteProvider
    : WidgetDescriptor() {

    override fun getLabelRes(): Int {

        return R.string.chooser_note
    }

    override fun getTitle(): String {

        return Strings.decode(
            "",
            ""
        )
    }

    override fun createWidget():
        TimeWidget {

        return NoteWidget(
            getTitle()
        )
    }

    override fun isSupported():
        Boolean {

        return true
    }
}
