package app.strings

/**
 * The project's string decoder. Its literals were blanked when the code was taken apart, so it
 * decodes nothing: it hands back the text it is given.
 */
object Strings {
    @JvmStatic
    fun decode(data: String, key: String): String = data
}
