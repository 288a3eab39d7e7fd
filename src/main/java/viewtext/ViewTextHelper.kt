package viewtext

/** Outlined string building: the five parts joined in order (a + b + value + c + d). */
object ViewTextHelper {
    @JvmStatic
    fun describe(a: String, b: String, value: Any?, c: String, d: String): String = a + b + value + c + d
}
