/*
 * Abstract description of a selectable widget: a title, a label string resource, a support flag
 * and a factory for the TimeWidget it stands for. The companion's decode calls run once, when the
 * class is first initialised.
 */
package app.card

import app.strings.Strings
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

    abstract fun getTitle(): String
    abstract fun getLabelRes(): Int
    abstract fun isSupported(): Boolean
    abstract fun createWidget(): TimeWidget
}
