/*
 * Flattens nested iterators into one depth-first, pre-order stream. The parent iterators are kept
 * on a stack while a child's items are drained.
 */
package view.tree

import I9.o_2
import I9.q_2

class DepthFirstIterator<T : Any>(
    private var currentIterator: Iterator<T>,
    private val transform: ViewGroupChildren
) : Iterator<T> {

    /**
     * Holds the suspended ancestor iterators, with the innermost one last.
     */
    private val stack = ArrayList<Iterator<T>>()

    /**
     * This relies on next having already climbed back to a level with items left, so checking only
     * the current iterator is enough.
     */
    override fun hasNext(): Boolean = currentIterator.hasNext()

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        val next = currentIterator.next()
        // A child iterator is pushed only when it has items, so an empty group is treated like a
        // leaf.
        val newChild = this.transform.invoke(next) as Iterator<T>?
        if (newChild != null && newChild.hasNext()) {
            stack.add(currentIterator)
            currentIterator = newChild
        } else {
            // Climb back up until an ancestor level still has items.
            while (!currentIterator.hasNext() && stack.isNotEmpty()) {
                currentIterator = q_2.M(stack) as Iterator<T>
                o_2.A(stack)
            }
        }
        return next
    }
}
