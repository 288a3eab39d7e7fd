// Stand-in for kotlinx.serialization.json.Json (kotlinx-serialization is not served); a is its
// configuration.
package wa

open class b_2 {
    @JvmField val a: Any? = null
}
