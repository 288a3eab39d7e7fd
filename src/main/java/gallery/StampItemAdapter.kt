package gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Grid spacing: [outer] pixels around the grid, [inner] pixels between tiles. */
class StampItemAdapter(private val outer: Int, private val inner: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(inner, inner, inner, inner)
        if (parent.getChildAdapterPosition(view) < 3) outRect.top = outer
    }
}
