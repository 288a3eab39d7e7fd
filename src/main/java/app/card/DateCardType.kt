package app.card

import strings.Strings

class DateCardType : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")

    override fun getLabelRes(): Int = R.string.widget_date_clock_label

    override fun isSupported(): Boolean = false

    override fun createWidget(): TimeWidget {
        return DigitalClockCard(getTitle())
    }
}
