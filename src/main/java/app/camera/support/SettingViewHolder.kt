/*
 * Holds the icon, title and subtitle views of one settings row. They are looked up once from the
 * row root when the holder is built, so binding does no further view searches.
 */
package app.camera.support

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

class SettingViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    init {
        Strings.decode("", "")
    }
    val icon: ImageView = root.findViewById(R.id.iconView)
    val title: TextView = root.findViewById(R.id.settingTitle)
    val subtitle: TextView = root.findViewById(R.id.settingSubtitle)
}
