// Stand-in for kotlinx.serialization's SerialDescriptor (kotlinx-serialization is not served);
// only the members that a merged dispatch case calls.
package ta

interface d_2 {
    fun f(): Int

    fun h(index: Int): List<Annotation>

    fun e(): f_2

    fun g(index: Int): String
}
