/*
 * Shows a list of SettingItem as rows inflated from item_setting, with one row per list element.
 * Each bind fills the icon, title, summary and subtitle colour, then attaches a click listener for
 * that item.
 */
package app.camera.support

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import java.util.ArrayList

class SettingsAdapter(private val items: ArrayList<SettingItem>) : RecyclerView.Adapter<SettingViewHolder>() {
    init {
        Strings.decode("", "")
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        // Passing the parent supplies layout params. attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
        return SettingViewHolder(view)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        // A position outside the list leaves the holder's earlier content in place instead of
        // throwing.
        items.getOrNull(position)?.let { setting ->
            holder.root.apply {
                val icon = context.getDrawable(setting.iconRes)
                // The drawable is set as the background, not as the image source.
                holder.icon.background = icon
                holder.title.text = setting.title
                val summary = setting.summary
                holder.subtitle.text = summary

                holder.subtitle.setTextColor(context.getColor(setting.colorRes))

                // A new listener is set on every bind, so a recycled row acts on its current item.
                setOnClickListener(DelegatingClickListener(setting, holder))
            }
        }
    }
}
