package view.tree

import android.view.View
import android.view.ViewGroup

/**
 * Returns a kotlin.sequences.Sequence over the views in this View and all of its descendants.
 */
fun View.tree(): Sequence<View> = allViews(view = this)

/**
 * Returns an iterator over each sub-view directly contained in this group.
 */
operator fun ViewGroup.iterator(): MutableIterator<View> = ViewChildIterator(group = this)

/** Returns the first view within this view group, or throws if the group is empty. */
fun ViewGroup.getFirstView(): View =
    getChildAt(0) ?: throw IndexOutOfBoundsException("Index: 0, Size: $childCount")
