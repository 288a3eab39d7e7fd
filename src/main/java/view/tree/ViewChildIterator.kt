/*
 * Iterates a group's direct children by index and reads childCount on every hasNext. remove
 * deletes the last returned child and steps the index back, so the next child is not skipped.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

class ViewChildIterator(val group: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        group.removeViewAt(--index)
    }
}
