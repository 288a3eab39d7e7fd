// Stand-in for a kotlinx.serialization.json.internal JsonNamesMap helper (internal to kotlinx-serialization,
// no public form): the check it makes before names are collected.
package xa

object j_2 {
    fun a(descriptor: ta.d_2, json: wa.b_2) {}
}
