/*
 * Binary search over only the first size elements of an ascending array, returning the match index
 * or lo.inv() when the value is absent. For example, searching [1,3,5] for 4 ends with lo=2 and
 * returns -3. With size 0 the loop never runs, and the result is -1.
 */
package util

/**
 * 排序数组的二分查找。
 * 未找到时返回插入点取反（low.inv()），即 -(insertion point) - 1。
 */
object SortedArrays {
    val EMPTY_INTS = IntArray(0)
    val EMPTY_LONGS = LongArray(0)
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

    /** 升序数组二分查找；未找到返回 -(insertion point) - 1。 */
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // ushr 1 keeps the midpoint non-negative even if lo+hi overflows Int.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            // With duplicate values, this returns whichever match the search reaches first, which
            // need not be the first occurrence.
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }

    /** 升序数组二分查找；未找到返回 -(insertion point) - 1。 */
    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }
}
