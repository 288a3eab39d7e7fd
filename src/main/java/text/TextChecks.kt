package text

object TextChecks {
    /** A referrer counts when it holds a value. */
    @JvmStatic
    fun matches(text: String?): Boolean = !text.isNullOrBlank()
}
