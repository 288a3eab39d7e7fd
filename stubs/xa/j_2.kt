// Stand-in for a kotlinx.serialization.json.internal JsonNamesMap helper (internal; kotlinx-
// serialization is not served): the check it makes before names are collected.
package xa

object j_2 {
    fun a(descriptor: ta.d_2, json: wa.b_2) {}
}
