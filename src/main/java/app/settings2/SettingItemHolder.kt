package app.settings2

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.R

class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    val subtitleView by lazy { itemView.findViewById<TextView>(R.id.tv_sub_title) }
    val iconView by lazy { itemView.findViewById<ImageView>(R.id.iv_icon) }
    val switchView by lazy { itemView.findViewById<SwitchCompat>(R.id.switch_item) }
    val arrowView by lazy { itemView.findViewById<ImageView?>(R.id.iv_arrow) }
    val dividerView by lazy { itemView.findViewById<View?>(R.id.view_divider) }
    private val contentView by lazy { itemView.findViewById<View?>(R.id.layout_content) }

    val checkView by lazy { itemView.findViewById<ImageView?>(R.id.iv_check) }
    val valueView by lazy { itemView.findViewById<TextView?>(R.id.tv_value) }
    val badgeView by lazy { itemView.findViewById<TextView?>(R.id.tv_badge) }
    private val nextView by lazy { itemView.findViewById<ImageView?>(R.id.iv_next) }
    val progressView by lazy { itemView.findViewById<ProgressBar?>(R.id.progress_bar) }

    val actionView by lazy { itemView.findViewById<TextView?>(R.id.tv_action) }
    val hintView by lazy { itemView.findViewById<TextView?>(R.id.tv_hint) }
    val tagView by lazy { itemView.findViewById<TextView?>(R.id.tv_tag) }

    val imageView by lazy { itemView.findViewById<ImageView?>(R.id.iv_image) }

    val counterView by lazy { itemView.findViewById<TextView?>(R.id.tv_counter) }
    val labelView by lazy { itemView.findViewById<TextView?>(R.id.tv_label) }
}
