package app.card

import util.Strings

class TimeWidgetDescriptor : WidgetDescriptor() {
    override val title: String
        get() = Strings.decode("", "")
    override val labelRes = 2131820604
    override val isSupported = true

    override fun createWidget(): TimeWidget {
        return LocationDateCard(title)
    }
}
