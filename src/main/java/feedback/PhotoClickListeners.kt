package feedback

import android.view.View

/** Tap on a chosen photo: pick another one for that slot. */
class ImageItemClickListener(private val adapter: FeedbackImageAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callback.activity.pickPhoto(position)
    }
}

/** Tap on a photo's delete mark: drop that photo. */
class DeleteClickListener(private val adapter: FeedbackImageAdapter, private val position: Int, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (position in 0 until adapter.uris.size) {
            adapter.uris.removeAt(position)
            adapter.notifyDataSetChanged()
            adapter.callback.activity.updateHintVisibility()
        }
    }
}

/** Tap on a reason: toggles it and tells the page. */
class ReasonClickListener(
    private val reason: ReasonType,
    private val adapter: ReasonAdapter,
    private val holder: ReasonAdapter.ReasonViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        reason.selected = !reason.selected
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
        adapter.selectionListener.invoke()
    }
}
