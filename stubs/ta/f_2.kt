// Stand-in for kotlinx.serialization's SerialKind (kotlinx-serialization is not served); b_2 is
// its ENUM kind.
package ta

open class f_2 {
    object b_2 : f_2()
}
