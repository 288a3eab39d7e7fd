/*
 * Backs the gallery grid by holding a list of items, loading each thumbnail with Glide, showing a
 * video-duration label and a selection check, and passing taps and long-presses to the host
 * through listener objects. The sort key is read from the "gallery_sort" preferences when the
 * adapter is created, and it is only written back when saveAscending is called. sortItems swaps in
 * a newly ordered list and refreshes the grid. Selection mode is kept per item in the status
 * field, and status 0 hides the checks and clears every selection.
 */
package timestamp.geotag.camera.gpsmapcamera.page.gellery

import app.adapters.BinaryImageAdapter
import app.camera.media.FileHelper
import app.core2.AppContextHolder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.gallery.ui.GalleryItemClickListener
import app.gallery.ui.GallerySelectionHandler
import java.io.File
import java.util.ArrayList
import timestamp.geotag.camera.gpsmapcamera.R

class GalleryAdapter(@JvmField val host: GallerySelectionHandler) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    /**
     * sortItems replaces this list with a new one, so any outside reference to the old list keeps
     * the old order.
     */
    var items: MutableList<GelleryActivity.GelleryItem> = ArrayList()

    /** Sort key of the list (name, size, date or time), kept across visits. */
    var ascending: String = AppContextHolder.appContext.getSharedPreferences("gallery_sort", 0).getString("sort", "") ?: ""

    /**
     * apply() writes in the background, so this must be called after ascending changes or the key
     * is lost on the next visit.
     */
    fun saveAscending() {
        AppContextHolder.appContext.getSharedPreferences("gallery_sort", 0).edit().putString("sort", ascending).apply()
    }

    /** Orders the list by the chosen key; with none chosen the newest-first order stays. */
    fun sortItems() {
        // The key type changes with the chosen mode, but within one sort every item yields the
        // same type; an unknown or empty key gives "" for all items, and the stable sort then
        // keeps the current order. For example, with "size", files of 300 and 100 bytes end up as
        // 100 then 300.
        items = items.sortedWith(compareBy {
            when (ascending) {
                "name" -> File(it.mediaInfo.path).name.lowercase()
                "size" -> File(it.mediaInfo.path).length()
                "date" -> it.mediaInfo.editDate
                "time" -> File(it.mediaInfo.path).lastModified()
                else -> ""
            }
        }).toMutableList()
        // A whole new list object was assigned, so only a full refresh brings the views in line
        // with it.
        notifyDataSetChanged()
    }

    /**
     * 获取已选择的项目
     */
    fun getSelectedItems(): ArrayList<FileHelper.MediaFileInfo> {
        // Collects the selected items in the order they are shown, and returns an empty list when
        // nothing is selected.
        val selected = ArrayList<FileHelper.MediaFileInfo>()
        for (item in items) {
            if (item.select) {
                item.mediaInfo?.let { selected.add(it) }
            }
        }
        return selected
    }

    /**
     * 设置选择模式
     */
    fun setSelectionMode(status: Int) {
        for (item in items) {
            item.status = status
            // Only leaving selection mode (0) clears the flags; any other status keeps the items
            // that were already selected.
            if (status == 0) {
                item.select = false
            }
        }
        notifyDataSetChanged()
    }

    // ==================== ViewHolder ====================

    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs on first access and is cached for that holder, so recycled holders skip
         * findViewById.
         */
        val container: View by lazy { view.findViewById<View>(R.id.container) }
        val imageView: ImageView by lazy { view.findViewById<ImageView>(R.id.imageView) }
        val titleView: TextView by lazy { view.findViewById<TextView>(R.id.title) }
        val checkView: ImageView by lazy { view.findViewById<ImageView>(R.id.checkView) }
    }

    // ==================== Overrides ====================

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): GalleryViewHolder {
        val view = BinaryImageAdapter.inflateView(parent, R.layout.item_gallery, parent, false)
        return GalleryViewHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, i: Int) {
        val item = items[i]
        // into() on a recycled ImageView replaces whatever request was still loading for the
        // previous item.
        Glide.with(holder.imageView.context)
            .load(item.mediaInfo.path)
            .into(holder.imageView)
        // TextUtils.isEmpty is true for both null and "", so photos without a duration hide the
        // label.
        if (TextUtils.isEmpty(item.mediaInfo.videoDuration)) {
            holder.titleView.visibility = View.GONE
        } else {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item.mediaInfo.videoDuration
        }
        // The check is shown only in selection mode, and it reflects the item's current select
        // flag.
        if (item.status == 0) {
            holder.checkView.visibility = View.GONE
        } else {
            holder.checkView.visibility = View.VISIBLE
            holder.checkView.isSelected = item.select
        }
        // The listeners capture this position and item when bound; sortItems and setSelectionMode
        // rebind through notifyDataSetChanged, which keeps them current.
        holder.container.setOnClickListener(GalleryItemClickListener(this, i, item))
        holder.container.setOnLongClickListener(ItemLongClickListener(this, i, item))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
