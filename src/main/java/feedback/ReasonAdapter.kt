/*
 * Shows the list of feedback reasons. Each row has two text views with the same text, and only the
 * one matching the reason's selected flag is visible. Tapping a row passes the reason, this
 * adapter and the holder to a ReasonClickListener.
 */
package feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResourceAccessor
import timestamp.geotag.camera.gpsmapcamera.R

class ReasonAdapter(val useAltLayout: Boolean, var reasons: ArrayList<ReasonType>, val selectionListener: ResourceAccessor) :
    RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder>() {

    override fun getItemCount(): Int {
        return reasons.size
    }

    class ReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigned in onCreateViewHolder right after inflation; reading either one before that
         * throws UninitializedPropertyAccessException.
         */
        lateinit var selectedText: TextView
        lateinit var unselectedText: TextView
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val reason = reasons[position]
        holder.apply {
            reason.let {
                val content = it.content
                selectedText.text = content
                unselectedText.text = content
                if (it.selected) {
                    selectedText.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the hidden view's space, so the row keeps
                    // its size when the selection flips.
                    unselectedText.visibility = View.INVISIBLE
                } else {
                    selectedText.visibility = View.INVISIBLE
                    unselectedText.visibility = View.VISIBLE
                }
            }
        }

        // A new listener is set on every bind so it refers to the reason currently at this
        // position.
        holder.itemView.setOnClickListener(ReasonClickListener(reason, this@ReasonAdapter, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        // Inflating with parent.context gives the row the RecyclerView's theme.
        val inflate = LayoutInflater.from(parent.context).inflate(if (useAltLayout) R.layout.item_feedback_reason_compact else R.layout.item_feedback_reason, parent, false)
        return ReasonViewHolder(inflate).apply {
            selectedText = inflate.findViewById<View>(R.id.text_selected) as TextView
            unselectedText = inflate.findViewById<View>(R.id.text_un_selected) as TextView
        }
    }


}
