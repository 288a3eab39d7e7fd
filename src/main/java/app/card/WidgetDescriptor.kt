package app.card

import util.Strings

abstract class WidgetDescriptor {
    companion object {
        init {
            // Results are not used.
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
        }
    }

    abstract val title: String
    abstract val labelRes: Int
    abstract val isSupported: Boolean
    abstract fun createWidget(): TimeWidget
}
