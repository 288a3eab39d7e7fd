package app.card

import app.strings.Strings
class TimeWidgetDescriptor : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")
    override fun getLabelRes(): Int = 2131820604
    override fun isSupported(): Boolean = true

    override fun createWidget(): TimeWidget {
        return LocationDateCard(getTitle())
    }
}
