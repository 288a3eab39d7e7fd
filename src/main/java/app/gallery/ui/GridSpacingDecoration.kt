/*
 * Spaces a grid of spanCount columns: every cell gets sideSpacing on its left and right, and cells
 * in the last row also get bottomSpacing below them.
 */
package app.gallery.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity

class GridSpacingDecoration(activity: GelleryActivity, val spanCount: Int) : RecyclerView.ItemDecoration() {
    val bottomSpacing = activity.resources.getDimension(R.dimen.margin40).toInt()
    val sideSpacing = activity.resources.getDimension(R.dimen.margin10)

    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        rect.left = sideSpacing.toInt()
        rect.right = rect.left
        // A view with no adapter position yields -1, which maps to row (spanCount - 1) / spanCount
        // = 0, so it never matches lastRow and gets no bottom spacing.
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        val adapter = recyclerView.adapter
        // With no adapter, or with zero items, rect.bottom is left as it came in.
        if (adapter != null) {
            val itemCount = adapter.itemCount
            if (itemCount > 0) {
                // Items of the last row get extra bottom spacing
                val lastRow = ((itemCount - 1) / spanCount) + 1
                // For example, with spanCount 3 and 7 items, lastRow is 6 / 3 + 1 = 3. Position 6
                // gives (6 + 3) / 3 = 3 and gets the spacing, while position 5 gives 8 / 3 = 2 and
                // gets 0.
                if ((childAdapterPosition + spanCount) / spanCount == lastRow) {
                    rect.bottom = bottomSpacing
                } else {
                    rect.bottom = 0
                }
            }
        }
    }
}
