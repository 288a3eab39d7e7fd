// Stand-in for kotlinx.serialization's SerialDescriptor (served, but the merged case that uses it is the library's own names-map lambda, written against its internals);
// only the members that a merged dispatch case calls.
package ta

interface d_2 {
    fun f(): Int

    fun h(index: Int): List<Annotation>

    fun e(): f_2

    fun g(index: Int): String
}
