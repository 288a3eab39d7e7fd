/*
 * Shows a selectable strip of image thumbnails, with position 0 drawn as an add tile instead of a
 * thumbnail. setUris replaces the backing list and rebinds all rows. Each bind loads its URI with
 * Glide, sets the overlay and check icon from selectedPosition (where -1 means no selection), and
 * attaches a click listener.
 */
package app.stamp2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import timestamp.geotag.camera.gpsmapcamera.R

class UriThumbnailAdapter(val host: FeedbackHolder) :
    RecyclerView.Adapter<UriThumbnailAdapter.ThumbnailViewHolder>() {
    /**
     * Looks up the child views once, when the holder is created.
     */
    class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnailImage)

        val checkIcon: ImageView = itemView.findViewById(R.id.checkIcon)

        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.itemLayout)

        val selectionOverlay: android.view.View = itemView.findViewById(R.id.selectionOverlay)

        val titleText: TextView = itemView.findViewById(R.id.titleText)

        val addIcon: ImageView = itemView.findViewById(R.id.addIcon)
    }

    // The first entry is the "add" placeholder.
    val uris: ArrayList<Uri> = arrayListOf(Uri.EMPTY)

    /**
     * Read only during binding; the adapter does not observe it, so a change shows only after the
     * affected rows are rebound.
     */
    val selectedPosition = MutableLiveData(-1)


    /**
     * Clears and refills the list in place, then rebinds every row; position 0 is whatever the
     * given list puts first.
     */
    fun setUris(list: List<Uri>) {
        val c = this.uris
        try {
            c.clear()
            c.addAll(list)
            this.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_thumpnail, parent, false)
        return ThumbnailViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ThumbnailViewHolder,
        position: Int
    ) {
        val uri = uris[position]
        val addIcon = holder.addIcon
        val titleText = holder.titleText
        val checkIcon = holder.checkIcon
        val thumbnail = holder.thumbnail
        if (position == 0) {
            thumbnail.visibility = View.GONE
            checkIcon.visibility = View.GONE
            titleText.visibility = View.VISIBLE
            addIcon.visibility = View.VISIBLE
        } else {
            thumbnail.visibility = View.VISIBLE
            checkIcon.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            addIcon.visibility = View.GONE
        }

        // Every bind starts a load, even for position 0 where the thumbnail is hidden; Glide
        // replaces any earlier request on a recycled view.
        Glide.with(holder.itemView.context)
            .load(uri)
            .centerCrop()
            .into(thumbnail)

        // The overlay is hidden when nothing is selected or this item is the selected one.
        holder.selectionOverlay.visibility =
            if ((selectedPosition
                    .value == -1) || (selectedPosition
                    .value == position)
            ) android.view.View.GONE else android.view.View.VISIBLE


        // Example: with selectedPosition 2, row 2 gets shape_stamp_style_item_bg and no overlay,
        // while rows 1 and 3 get icon_select_cancel and a visible overlay.
        checkIcon.setImageResource(
            if (selectedPosition
                    .value == position
            ) R.drawable.shape_stamp_style_item_bg else R.drawable.icon_select_cancel
        )


        // Each bind installs a new listener carrying this row's position and URI.
        holder.itemLayout.setOnClickListener(
            UriClickListener(this, position, 0, uri)
        )
    }

    override fun getItemCount() = uris.size
}
