package app.adapters

// Joins a message with the text gathered in a builder (the "Missing required properties:" messages).
object TextConcat {
    @JvmStatic
    fun concat(prefix: String, rest: CharSequence): String = prefix + rest
}
