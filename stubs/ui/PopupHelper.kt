// Stand-in for a library's popup helper internal whose lambdas merged dispatch cases hold (not served
// under this name): toggle shows or hides it, close hides it.
package ui

open class PopupHelper {
    @JvmField var showing = false

    fun toggle(show: Boolean) {
        showing = show
    }

    fun close() {
        showing = false
    }
}
