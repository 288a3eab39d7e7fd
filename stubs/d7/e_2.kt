// Stand-in for Crashlytics' KeysMap.sanitizeString (crashlytics core, not served): trims and cuts to maxLength.
package d7

object e_2 {
    @JvmStatic
    fun a(maxLength: Int, value: String?): String? {
        var s = value ?: return null
        s = s.trim()
        return if (s.length > maxLength) s.substring(0, maxLength) else s
    }
}
