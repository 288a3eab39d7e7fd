/*
 * Maps a view to an iterator over its direct children, or to null for a view that is not a group,
 * which lets DepthFirstIterator treat such views as leaves.
 */
package view.tree

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda

class ViewGroupChildren : Lambda<Iterator<View>?>(1), (Any?) -> Iterator<View>? {
    override fun invoke(p1: Any?): Iterator<View>? {
        val it = p1 as View?
        return (it as? ViewGroup)?.iterator()
    }

    companion object {
        val instance = ViewGroupChildren()
    }
}
