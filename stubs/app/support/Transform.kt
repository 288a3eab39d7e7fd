// Stand-in for a library function interface (apply) implemented by a merged dispatch class (unidentified library
// internal; invented name).
package app.support

interface Transform {
    fun apply(obj: Any?): Any?
}
