/*
 * Wraps a row view for a RecyclerView and adds nothing else.
 */
package app.address2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StampViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
