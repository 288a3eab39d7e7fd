package app.address2

/** Background colour and its opacity (0-100) shown in the stamp editor's background row. */
data class StampBackgroundVo(val bgColor: Int, val bgColorOpacity: Int) : StampLogoItem
