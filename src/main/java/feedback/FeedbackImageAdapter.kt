/*
 * Feeds a RecyclerView of feedback image thumbnails from a shared list of URIs, appending an
 * add-image tile while there are fewer than maxImageCount images. Each thumbnail gets a tap
 * listener and a delete listener keyed by its position. The add tile gets an ActionClickListener
 * with code 0, which asks the activity's photo callback to pick a photo. Theme and layout flags
 * choose the add icon and the item layout.
 */
package feedback

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import timestamp.geotag.camera.gpsmapcamera.R

class FeedbackImageAdapter(
    val context: Context,
    val darkTheme: Boolean,
    val compactLayout: Boolean,
    val uris: ArrayList<Uri>,
    val feedbackPageConfigAdapter: FeedbackHelper,
    val callback: FeedbackActivity.PhotoCallback
) : RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder>() {
    /**
     * Upper limit on attached images; once the list reaches it, the add tile is no longer counted.
     */
    val maxImageCount = 6

    override fun getItemCount(): Int {
        // With 3 URIs this returns 4, the last item being the add tile; with 6 it returns 6 and
        // there is no add tile.
        return if (uris.size < maxImageCount) uris.size + 1 else uris.size
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up on first access, then reused on later binds of the same holder.
         */
        val photoIv by lazy {
            view.findViewById<View>(R.id.feedback_image_item) as ImageView
        }
        val deleteView by lazy {
            view.findViewById<View>(R.id.feedback_image_item_delete) as ImageView
        }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val size = uris.size
        holder.apply {
            // Any position at or past the URI count is the trailing add tile.
            when (position >= size) {
                true -> {
                    // Hides the delete button, which a recycled thumbnail holder may have left
                    // visible.
                    deleteView.visibility = View.GONE
                    photoIv.setImageResource(if (darkTheme) R.drawable.add_image_dark else R.drawable.add_image_light)
                    itemView.setOnClickListener(ActionClickListener(this@FeedbackImageAdapter, 0))
                }
                else -> {
                    itemView.setOnClickListener(
                        ImageItemClickListener(this@FeedbackImageAdapter, position)
                    )
                    val imageUri = uris[position]
                    // Glide loads asynchronously and shows the placeholder until the image
                    // arrives.
                    Glide.with(context)
                        .load(imageUri)
                        .placeholder(R.drawable.default_image)
                        .into(photoIv)
                    deleteView.visibility = View.VISIBLE
                    // Listeners keep the position from bind time, so after the URI list changes
                    // the items must be rebound for these positions to match.
                    deleteView.setOnClickListener(DeleteClickListener(this@FeedbackImageAdapter, position, 0))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(context).inflate(if (compactLayout) R.layout.item_feedback_image_compact else R.layout.item_feedback_image, parent, false))
    }

}
