/*
 * Holds a stamp list title with its text and isFirst flag, both defaulted.
 */
package app.address2

data class StampTitleItemVo(val title: String = "", val isFirst: Boolean = false) : StampItem
