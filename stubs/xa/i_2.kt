// Stand-in for kotlinx.serialization.json.internal.JsonException (internal to kotlinx-serialization, no public form).
package xa

class i_2(message: String) : RuntimeException(message)
