// Stand-in for kotlinx.serialization.json.JsonNames (served, but the merged case that uses it is the library's own names-map lambda, written against its internals).
package wa

interface e_2 {
    fun names(): Array<String>
}
