package referrer

/** The attribution parameters gathered so far (referrer keys and values), sent with the install report. */
object ReferrerParams {
    @JvmField
    val values = LinkedHashMap<String, String>()

    @JvmStatic
    fun put(key: String, value: String) {
        values[key] = value
    }
}
