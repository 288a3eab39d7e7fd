// Stand-in for kotlinx.serialization's SerialKind (served, but the merged case that uses it is the library's own names-map lambda, written against its internals); b_2 is
// its ENUM kind.
package ta

open class f_2 {
    object b_2 : f_2()
}
