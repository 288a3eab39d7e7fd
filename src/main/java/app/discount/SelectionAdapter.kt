/*
 * A RecyclerView adapter that shows each string as a chip and marks the one at selectedIndex. Each
 * bind sets the title, gives the check image the selected state and cyan circle only at the
 * selected position, and attaches a click listener that carries the adapter and position. Because
 * selectedIndex is fixed at construction, a different selection needs a new adapter.
 */
package app.discount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.camera.support.ActivityClickHandler
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

class SelectionAdapter(private val items: ArrayList<String?>?, val selectedIndex: Int, @JvmField val listener: ActivityClickHandler?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // The items list must not be null; a null list throws both here and when binding.
        return items!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val view = inflater.inflate(R.layout.chip_right, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val item = items!!.get(position)
        itemHolder.titleView.setText(item)
        // The selected state and background are set on every bind because holders are recycled,
        // and a reused holder would otherwise keep the previous position's look.
        itemHolder.imageView.setSelected(position == selectedIndex)
        itemHolder.imageView.setBackgroundResource(if (position == selectedIndex) R.drawable.circle_cyan else R.drawable.circle)
        // A new listener is made on each bind so that the captured position matches the item the
        // holder now shows.
        itemHolder.itemView.setOnClickListener(ChipClickListener(this, position))
    }

    init {
        Strings.decode(
            "",
            "",
        )
        Strings.decode(
            "",
            "",
        )
    }

    /**
     * Holder for one selection item.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            Strings.decode(
                "",
                "",
            )
        }

        /**
         * Each view is looked up on first access and then cached for the lifetime of the holder.
         */
        val imageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_check) }
        val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
    }
}
