/*
 * Holds lazily looked-up views for a stamp contents row. Each findViewById runs on the first
 * access of .value and is then cached for the holder's life.
 */
package app.address2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.R

class StampContentsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val clickArea = lazy { view.findViewById<View>(R.id.constraint_layout) }
    val iconView = lazy { view.findViewById<ImageView>(R.id.iv_icon) }
    val titleView = lazy { view.findViewById<AppCompatTextView>(R.id.tv_title) }
    val subTitleView = lazy { view.findViewById<AppCompatTextView>(R.id.tv_subTitle) }
    val arrowView = lazy { view.findViewById<ImageView>(R.id.iv_arrow) }
    /**
     * This field is private and is exposed through getIconContainer, so callers get the
     * LinearLayout directly without .value.
     */
    private val iconContainer = lazy { view.findViewById<LinearLayout>(R.id.icon_container) }
    val switchView = lazy { view.findViewById<SwitchCompat>(R.id.sc_switchCompat) }

    fun getIconContainer(): LinearLayout {
        return iconContainer.value
    }

    companion object {
        /**
         * Matches the type that StampContentsAdapter.getItemViewType returns for contents rows;
         * title rows use 1.
         */
        const val TYPE_ITEM = 0
    }
}
