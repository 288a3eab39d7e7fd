/*
 * Style value carrying one color int. Equality and hashing use only that color, so two instances
 * with equal colors compare equal.
 */
package app.address2

class StampTextColorVo(val textColor: Int) : StampLogoItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is StampTextColorVo) return false

        return textColor == other.textColor
    }

    override fun hashCode(): Int {
        return Integer.hashCode(textColor)
    }

    override fun toString(): String {
        return "StampFontVo(textColor=" + textColor + ")"
    }
}
