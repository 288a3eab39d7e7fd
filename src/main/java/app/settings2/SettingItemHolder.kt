/*
 * Holds the child views of one settings row, each looked up by id only on the first read of its
 * Lazy and then cached for the holder's life. The fields are Lazy objects, not delegated
 * properties, so callers read them through .value. findViewById returns null when the inflated
 * layout lacks that id, so a row layout may omit views it never reads.
 */
package app.settings2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.R

class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The default lazy is synchronized, so the lookup runs at most once per holder.
     */
    val titleView = lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    val subtitleView = lazy { itemView.findViewById<TextView>(R.id.tv_sub_title) }
    val iconView = lazy { itemView.findViewById<ImageView>(R.id.iv_icon) }
    val switchView = lazy { itemView.findViewById<SwitchCompat>(R.id.switch_item) }
    val arrowView = lazy { itemView.findViewById<ImageView>(R.id.iv_arrow) }
    val secondArrowView = lazy { itemView.findViewById<ImageView>(R.id.iv_next) }
    val dividerView = lazy { itemView.findViewById<View>(R.id.view_divider) }
    val clickView = lazy { itemView.findViewById<View>(R.id.layout_content) }
    val linkTextView = lazy { itemView.findViewById<TextView>(R.id.tv_link) }

    val checkView = lazy { itemView.findViewById<TextView>(R.id.tv_value) }
    val badgeView = lazy { itemView.findViewById<TextView>(R.id.tv_badge) }
    val progressView = lazy { itemView.findViewById<TextView>(R.id.tv_highlight) }

    val actionView = lazy { itemView.findViewById<TextView>(R.id.tv_action) }
    val hintView = lazy { itemView.findViewById<TextView>(R.id.tv_hint) }
    val tagView = lazy { itemView.findViewById<TextView>(R.id.tv_tag) }

    /**
     * Despite its name, this holds the ConstraintLayout with id rootContainer.
     */
    val imageView = lazy { itemView.findViewById<ConstraintLayout>(R.id.rootContainer) }

    /**
     * This holds the ImageView with id iv_image.
     */
    val counterView = lazy { itemView.findViewById<ImageView>(R.id.iv_image) }
    val labelView = lazy { itemView.findViewById<TextView>(R.id.tv_label) }
}
