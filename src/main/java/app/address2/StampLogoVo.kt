/*
 * Holds a logo's font color, show flag and URI as an immutable value.
 */
package app.address2

data class StampLogoVo (
    val fontColor: Int,
    val isOpeShowLogo : Boolean,
    val stampLogoUri: String
) : StampLogoItem
