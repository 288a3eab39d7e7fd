/*
 * Builds a lazy pre-order walk of a view tree: the root is yielded first, then DepthFirstIterator
 * descends through ViewGroupChildren.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

/** Yields [view] first, then its descendants depth-first. */
fun allViews(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(
            DepthFirstIterator(
                currentIterator = view.iterator(),
                transform = ViewGroupChildren.instance,
            ),
        )
    }
}
