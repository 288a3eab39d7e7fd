package app.card

import strings.Strings

class CompactCardType : WidgetDescriptor() {
    override fun getTitle(): String = Strings.decode("", "")

    override fun getLabelRes(): Int = R.string.widget_compact_label

    override fun isSupported(): Boolean = false

    override fun createWidget(): TimeWidget {
        return DateWidget(getTitle())
    }
}
