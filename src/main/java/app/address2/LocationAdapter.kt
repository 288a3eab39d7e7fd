package app.address2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.address.LocationAddressCache
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * Address lines to choose from; the row whose text is [selectedAddress] shows the check mark. A tap
 * selects the row and hands its position and address type to [onSelect] (StampItemClickListener).
 */
class LocationAdapter(
    @JvmField var selectedAddress: String,
    @JvmField val onSelect: (Int, String) -> Unit
) : RecyclerView.Adapter<LocationAdapter.Holder>() {

    val items = ArrayList<LocationAddressCache.LocationAddressVo>()

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addressView: TextView = itemView.findViewById(R.id.tv_location_address)
        val checkView: View = itemView.findViewById(R.id.iv_location_check)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_location_address, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.addressView.text = item.address
        holder.checkView.visibility = if (item.address == selectedAddress) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener(StampItemClickListener(this, item, position))
    }
}
