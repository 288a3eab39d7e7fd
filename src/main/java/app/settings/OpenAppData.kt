package app.settings

/** Launch record kept in prefs "ps_oad" (JSON keys F_V_C, FT, OAN). */
class OpenAppData(val firstVersionCode: Long, val firstTime: Long, var openCount: Long)
