/*
 * Exposes an array of enum values as a random-access list. Membership and position are found in
 * constant time from each element's ordinal, with no scan of the array.
 */
package P9

import I9.c_2
import java.io.Serializable
import java.util.RandomAccess

/**
 * List backed by an array with all values of an enum.
 */
class b_2<T : Enum<T>>(val a: Array<T>) : c_2<T>(0), a_2<T>, RandomAccess, Serializable {

  override fun a(): Int = a.size

  override fun contains(element: T): Boolean =
    element.ordinal >= 0 && element.ordinal < a.size &&
        a[element.ordinal] === element

  override operator fun get(index: Int): T {
    if (index < 0 || index >= a.size) {
      throw IndexOutOfBoundsException("index: $index, size: ${a.size}")
    }
    return a[index]
  }

  /**
   * The slot at the ordinal must hold that same instance. If the array is shorter or not in
   * ordinal order, the result is -1 rather than a wrong index.
   */
  override fun indexOf(element: T): Int {
    val index = element.ordinal
    return if (index >= 0 && index < a.size && a[index] === element) {
      index
    } else {
      -1
    }
  }

  /**
   * The lookup only ever checks the one slot at the element's ordinal, so the last index equals
   * the first.
   */
  override fun lastIndexOf(element: T): Int = indexOf(element)
}
