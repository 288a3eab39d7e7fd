package db

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.debug.DebugAdActivity

/**
 * Rows of the debug ad settings list (title and value); a tap goes to the listener with the row's
 * position.
 */
class AdConfigAdapter : RecyclerView.Adapter<AdConfigAdapter.ItemHolder>() {
    var context: Context? = null
    var items: List<AdConfigItem> = emptyList()
    var listener: DebugAdActivity? = null

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.ads_debug_title)
        val value: TextView = view.findViewById(R.id.ads_debug_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.ads_debug_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.value.text = item.value
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }
}
