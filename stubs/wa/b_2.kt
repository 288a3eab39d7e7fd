// Stand-in for kotlinx.serialization.json.Json (served, but the merged case that uses it is the library's own names-map lambda, written against its internals); a is its
// configuration.
package wa

open class b_2 {
    @JvmField val a: Any? = null
}
