/*
 * Binds a mixed list of stamp settings rows to a RecyclerView, giving section titles and contents
 * rows separate view types, layouts and holders. For contents rows it chooses a rounded or plain
 * background, arranges the title and subtitle, and shows either a switch or an arrow. It also
 * builds a small preview in the icon container from the row's style value: a color swatch, a
 * background sample, an alignment diagram or a circular logo. Holders are recycled, so each bind
 * rewrites visibility, children, the click listener and the bottom margin instead of relying on a
 * fresh view.
 */
package app.address2

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.StampAlignment
import app.model.StampPosition
import app.callback.RoundedOverlayImageView
import dialog.CancelClickListener
import app.strings.Strings
import de.hdodenhof.circleimageview.CircleImageView
import timestamp.geotag.camera.gpsmapcamera.R

class StampContentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every adapter callback reads this list directly. Code that changes it must call a notify
     * method afterward so the RecyclerView re-reads counts and types.
     */
    val items = arrayListOf<StampItem>()

    /**
     * Title items map to type 1, and everything else maps to TYPE_ITEM (0), including the null
     * that getOrNull returns for an out-of-range position. onCreateViewHolder must use the same
     * numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items.getOrNull(position)) {
            is StampTitleItemVo -> 1
            else -> StampContentsViewHolder.TYPE_ITEM
        }
    }
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            StampContentsViewHolder.TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_stamp_contents, parent, false)
                StampContentsViewHolder(view)
            }
            else -> {
                // Any type other than TYPE_ITEM inflates the section header layout;
                // getItemViewType only ever produces 1 here.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_stamp, parent, false)
                StampViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both the holder type and the item type are checked, so a contents holder paired with a
        // non-contents item, or the reverse, is left unbound.
        when (holder) {
            is StampContentsViewHolder -> {
                if (item is StampContentsItem) {
                    val isLast = items.size - 1 == position
                    val context = holder.itemView.context
                    // top is tested first, so an item marked both top and bottom gets the
                    // start-corner shape. Middle rows get a plain ColorDrawable parsed from the
                    // Strings.decode result.
                    when {
                        item.top -> {
                            holder.itemView.background = context.getDrawable(R.drawable.shape_start_corner)
                        }
                        item.bottom -> {
                            holder.itemView.background = context.getDrawable(R.drawable.shape_end_corner)
                        }
                        else -> {
                            val bgColor = Strings.decode("", "")
                            holder.itemView.background = ColorDrawable(Color.parseColor(bgColor))
                        }
                    }
                    // With an empty title, the subtitle moves into the title view and the subtitle
                    // line is hidden. For example, title "" with subtitle "Date" shows one line,
                    // "Date".
                    var title = item.title
                    val emptyTitle = TextUtils.isEmpty(title)
                    if (emptyTitle) {
                        holder.subTitleView.value.visibility = View.GONE
                        title = item.subTitle
                    } else {
                        holder.subTitleView.value.visibility = View.VISIBLE
                        holder.subTitleView.value.text = item.subTitle
                    }
                    holder.titleView.value.text = title
                    // This runs after the branch above, so an empty subtitle hides its view even
                    // when a title is present, undoing the VISIBLE set there.
                    if (TextUtils.isEmpty(item.subTitle)) {
                        holder.subTitleView.value.visibility = View.GONE
                    }
                    holder.iconView.value.setImageResource(item.iconId)

                    // Switch rows hide the arrow and arrow rows hide the switch. Both states are
                    // written on every bind because the holder may still show the other kind from
                    // a recycled row.
                    if (item.showSwitch) {
                        holder.switchView.value.visibility = View.VISIBLE
                        holder.switchView.value.isChecked = item.switchOn
                        holder.arrowView.value.visibility = View.GONE
                        holder.clickArea.value.setOnClickListener(EmptyClickListener())
                    } else {
                        holder.switchView.value.visibility = View.GONE
                        holder.arrowView.value.visibility = View.VISIBLE
                    }
                    val style = item.style
                    if (style != null) {
                        // 设置图片
                        val width = context.resources.getDimension(R.dimen.dp_26)
                        // Dimensions come back as pixel floats. The width sizes the square
                        // previews; the height is used only for the tall center icon in the
                        // alignment preview.
                        val height = context.resources.getDimension(R.dimen.dp_32).toInt()
                        holder.getIconContainer().visibility = View.VISIBLE
                        // The container is cleared before any style branch adds children;
                        // otherwise a recycled holder would stack previews from earlier rows.
                        holder.getIconContainer().removeAllViews()
                        when(style) {
                            is StampTextColorVo -> {
                                // The swatch is drawn as the container's own rounded background
                                // rather than as a child view, so no children are added.
                                val drawable = GradientDrawable()
                                drawable.setColor(style.textColor)
                                drawable.setSize(width.toInt(), width.toInt())
                                drawable.cornerRadius = context.resources.getDimension(R.dimen.dp_6)
                                holder.getIconContainer().background = drawable
                            }
                            is StampBackgroundVo -> {
                                val drawable = GradientDrawable()
                                drawable.setColor(context.getColor(R.color.white))
                                holder.getIconContainer().background = drawable
                                val view = RoundedOverlayImageView(context)
                                val bgColor = style.bgColor
                                val bgOpacity = style.bgColorOpacity
                                // Opacity below 100 puts the transparent_background drawable
                                // behind the view, while 100 or more uses a solid ColorDrawable of
                                // the color. For example, opacity 60 gets that drawable.
                                // setBgColor receives the color in both cases.
                                if (bgOpacity < 100) {
                                    view.background = context.getDrawable(R.drawable.transparent_background)
                                } else {
                                    view.background = ColorDrawable(bgColor)
                                }
                                view.setBgColor(bgColor)
                                holder.getIconContainer().addView(view, LinearLayout.LayoutParams(width.toInt(), width.toInt()))
                            }
                            is StampAlignmentVo -> {
                                val drawable = GradientDrawable()
                                drawable.setColor(context.getColor(R.color.white))
                                holder.getIconContainer().background = drawable
                                // Bottom gravity lines the children up along the container's
                                // bottom edge. The center icon takes the height dimension, while
                                // the two squares use the width for both sides.
                                holder.getIconContainer().gravity = Gravity.BOTTOM
                                // 包含对齐图标 + 子图标 + 顶部 / 底部
                                val childIcon01 = View(context)
                                val centerIcon = ImageView(context)
                                centerIcon.setImageResource(R.drawable.icon_textview)
                                centerIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                val childIcon02 = View(context)

                                // The alignment picks the line icon: LEFT and RIGHT have their
                                // own, and every other value falls back to the centered line.
                                val childIcon01ResId = when(style.alignment) {
                                    StampAlignment.LEFT -> R.drawable.icon_line_left
                                    StampAlignment.RIGHT -> R.drawable.icon_line_right
                                    else -> R.drawable.icon_line_center
                                }
                                // The position picks the corner icon. The four corner values map
                                // directly, and any other position shows the top-center icon.
                                val childIcon02ResId = when(style.position) {
                                    StampPosition.LEFT_BOTTOM -> R.drawable.icon_align_bottom_left
                                    StampPosition.RIGHT_TOP -> R.drawable.icon_align_top_right
                                    StampPosition.RIGHT_BOTTOM -> R.drawable.icon_align_bottom_right
                                    StampPosition.LEFT_TOP -> R.drawable.icon_align_top_left
                                    else -> R.drawable.icon_align_top_center
                                }
                                val colorRes = context.getColor(R.color.cf1f1f1)
                                // getDrawable may return null, in which case no tint is applied
                                // and the view gets a null background. SRC_IN recolors the icon's
                                // opaque pixels with the cf1f1f1 color.
                                val rightIcon = context.getDrawable(childIcon01ResId)?.apply {
                                    setTint(colorRes)
                                    setTintMode(PorterDuff.Mode.SRC_IN)
                                }
                                childIcon01.background = rightIcon
                                childIcon02.background = context.getDrawable(childIcon02ResId)
                                // The children are added in the order line icon, text icon, corner
                                // icon, and the LinearLayout places them in that order.
                                holder.getIconContainer().addView(childIcon01, LinearLayout.LayoutParams(width.toInt(), width.toInt()))
                                holder.getIconContainer().addView(centerIcon, LinearLayout.LayoutParams(width.toInt(), height))
                                holder.getIconContainer().addView(childIcon02, LinearLayout.LayoutParams(width.toInt(), width.toInt()))
                            }
                            is StampLogoVo -> {
                                val showIcon = style.isOpeShowLogo
                                val logo = style.stampLogoUri
                                // The logo preview appears only when showing is enabled and the
                                // URI string is non-empty; otherwise the whole container is
                                // hidden.
                                if (showIcon && logo != "") {
                                    val drawable = GradientDrawable()
                                    drawable.setColor(context.getColor(R.color.white))
                                    holder.getIconContainer().background = drawable
                                    // 设置图标
                                    val view = CircleImageView(context)
                                    view.setImageURI(Uri.parse(logo))
                                    val logoColor = style.fontColor
                                    // The circular border takes the stamp's font color, with a
                                    // width of 2.
                                    view.setBorderColor(logoColor)
                                    view.setBorderWidth(2)
                                    holder.getIconContainer().addView(view, LinearLayout.LayoutParams(width.toInt(), width.toInt()))
                                } else {
                                    // 隐藏容器
                                    holder.getIconContainer().visibility = View.GONE
                                }
                            }
                            else -> {
                                holder.getIconContainer().visibility = View.GONE
                            }
                        }
                    } else {
                        holder.getIconContainer().visibility = View.GONE
                    }
                    // The click area is bound to a CancelClickListener built from this item and
                    // the value 7.
                    holder.clickArea.value.setOnClickListener(CancelClickListener(item, 7))
                    // RecyclerView child params extend MarginLayoutParams, so the cast holds. Only
                    // the last row gets the dp_81 bottom margin, and every other row is reset to
                    // 0.
                    val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = if (isLast)
                        context.resources.getDimension(R.dimen.dp_81).toInt()
                    else 0
                    holder.itemView.layoutParams = params
                }
            }
            is StampViewHolder -> {
                if (item is StampTitleItemVo) {
                    val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    // The first section title uses the dp_35 height and later titles use dp_73;
                    // the height is written into the params on every bind.
                    val resId = if (item.isFirst) R.dimen.dp_35 else R.dimen.dp_73
                    params.height = holder.itemView.context.resources.getDimension(resId).toInt()
                    holder.itemView.layoutParams = params
                    holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
                }
            }
        }
    }
}
