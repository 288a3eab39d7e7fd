// Stand-in for kotlinx.serialization.json.internal.JsonException (internal; kotlinx-serialization
// is not served).
package xa

class i_2(message: String) : RuntimeException(message)
