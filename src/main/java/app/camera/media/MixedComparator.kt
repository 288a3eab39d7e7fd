/*
 * Sorts by a fixed mode: 0 puts MediaFileInfo entries newest editDate first, and any other mode
 * orders IntArray values by first element ascending.
 */
package app.camera.media

class MixedComparator(private val mode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        when (mode) {
            0 -> {
                val lhs = o1 as FileHelper.MediaFileInfo
                val rhs = o2 as FileHelper.MediaFileInfo
                return rhs.editDate.compareTo(lhs.editDate)
            }
        }
        val lhs = o1 as IntArray
        val rhs = o2 as IntArray
        // For example, [3] against [5] gives -2, so [3] sorts first.
        return lhs[0] - rhs[0]
    }
}
