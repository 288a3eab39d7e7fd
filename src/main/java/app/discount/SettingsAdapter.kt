/*
 * Shows the settings list as a RecyclerView adapter over the public mutable items list.
 * getItemViewType returns each item's SettingsItemType code, and onCreateViewHolder maps that code
 * to a layout. onBindViewHolder then fills a SettingItemHolder according to the type's ordinal,
 * attaching a different click listener for each kind of row. The guideShown flag makes the
 * purchase row's next-layout callbacks run only on the first such bind for the adapter's lifetime.
 * buildHintText builds the promotion text, shielding one substring behind a marker while each word
 * is transformed.
 */
package app.discount

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.address.ClickDispatcher
import app.address.MultiClickListener
import app.address.runOnNextLayout
import app.callback.LazyStyleFactory
import app.core2.AppContextHolder
import app.settings2.SettingItemVo as SettingItem
import app.settings2.SettingItemHolder
import app.settings2.SettingsItemType
import app.strings.Strings
import discount.applyDirectionalBackground
import discount.setDiscountTexts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R

class SettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers modify this list directly. Nothing in the adapter calls a notify method, so callers
     * must notify after changing it.
     */
    val items = ArrayList<SettingItem>()
    private val scope = CoroutineScope(Dispatchers.Main)


    /**
     * Set on the first bind of an ordinal-6 row and never reset in this adapter, so later binds
     * skip the next-layout callbacks.
     */
    var guideShown = false

    override fun getItemCount():Int{
        return  items.size
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // NORMAL and SWITCH share one layout. Any code not listed here falls back to
        // item_settings_x.
        val resLayoutId = if (viewType == SettingsItemType.NORMAL.code || viewType == SettingsItemType.SWITCH.code) {
            R.layout.item_settings_w
        } else if (viewType == SettingsItemType.UPGRADE.code) {
            R.layout.item_upgrade
        } else if (viewType == SettingsItemType.SETTING.code) {
            R.layout.item_settings_setting
        } else if (viewType == SettingsItemType.WEBSITE.code) {
            R.layout.item_settings_website
        } else if (viewType == SettingsItemType.YOUTUBE.code) {
            R.layout.item_settings_youtube
        } else {
            R.layout.item_settings_x
        }
        val view = inflater.inflate(resLayoutId, parent, false)
        return SettingItemHolder(view)
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder always returns a SettingItemHolder.
        val settingItemHolder = holder as SettingItemHolder
        val item = items[position]
        val title = item.title

        // The layout of each row depends on the position of its type in SettingsItemType
        when (item.itemType.ordinal) {
            // Ordinals 0 and 1 share the icon, title and subtitle row. Ordinals not matched here
            // (2, 5 and any above 6) are left exactly as inflated.
            0, 1 -> {
                settingItemHolder.iconView.value.setImageResource(item.iconId)

                settingItemHolder.titleView.value.text = title

                val subTitle = item.subTitle
                // A null or empty subtitle hides the view. The text is assigned in both cases, so
                // a recycled holder never keeps an old subtitle.
                if (TextUtils.isEmpty(subTitle)) {
                    settingItemHolder.subtitleView.value.visibility = View.GONE
                } else {
                    settingItemHolder.subtitleView.value.visibility = View.VISIBLE
                }

                settingItemHolder.subtitleView.value.text = subTitle
                // A new listener is made on each bind so it refers to this position's item rather
                // than the item a recycled holder showed before.
                settingItemHolder.clickView.value.setOnClickListener(
                    ClickListener(
                        item,
                        settingItemHolder
                    )
                )

                // Visibility is set in both branches because a recycled holder may still show the
                // switch from an earlier SWITCH row.
                if (item.itemType == SettingsItemType.SWITCH) {
                    settingItemHolder.switchView.value.visibility = View.VISIBLE

                    settingItemHolder.switchView.value.isChecked = item.isChoose

                } else {
                    settingItemHolder.switchView.value.visibility = View.GONE
                }
            }
            3 -> {
                with(settingItemHolder) {
                    val dividerText = linkTextView.value
                    dividerText.text = title


                    dividerText.setOnClickListener(MultiClickListener(item, 3))
                }
            }
            4 -> {
                // Exceptions from building the hint or from the RTL lookup are printed and
                // swallowed, so the click listener after this block is still attached.
                try {
                    settingItemHolder.checkView.value.text = buildHintText(settingItemHolder)

                    // Mirror the arrows for right-to-left languages
                    val isRTL = LanguageUtil.isRtlLanguage(AppContextHolder.appContext)

                    if (isRTL) {
                        // A 180° rotation flips both axes, and scaleY -1 undoes the vertical flip,
                        // leaving each arrow mirrored horizontally only.
                        val rotation180 = 180f
                        settingItemHolder.arrowView.value.rotation = rotation180
                        settingItemHolder.arrowView.value.scaleY = -1f
                        settingItemHolder.secondArrowView.value.rotation = rotation180
                        settingItemHolder.secondArrowView.value.scaleY = -1f
                    }

                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                settingItemHolder.itemView.setOnClickListener(ClickDispatcher(item, 2))
            }
            6 -> {
                with(settingItemHolder) {
                    val context = itemView.context
                    actionView.value.text = title
                    itemView.setOnClickListener(
                        PurchaseClickListener(
                            item,
                            context
                        )
                    )

                    val timeView = hintView.value
                    val discountView = tagView.value
                    context.setDiscountTexts(timeView, discountView)


                    val iconView = counterView.value
                    val rootContainer = imageView.value

                    context.applyDirectionalBackground(iconView, rootContainer)

                    // The flag is checked and set before the callbacks are queued, so a later bind
                    // of this row type does not queue them again.
                    if (!this@SettingsAdapter.guideShown) {
                        this@SettingsAdapter.guideShown = true
                        labelView.value.runOnNextLayout { labelView.value.invalidate() }
                        progressView.value.runOnNextLayout { LazyStyleFactory(this, 10).invoke() }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder picks a layout from this code, while onBindViewHolder switches on the
        // ordinal. Both mappings must agree so that the views a row binds exist in its layout.
        return items[position].itemType.code
    }

    companion object {
        /**
         * Fills the promote string resource and replaces one substring with a marker. It then runs
         * InputTransform on every word split on single spaces, rejoins the words with spaces, and
         * finally swaps the marker for the replacement text. Consecutive spaces produce empty
         * words, which still pass through the transform.
         */
        fun buildHintText(holder: SettingItemHolder): String {
            val context = holder.itemView.context
            val rawText = context.getString(R.string.promote, Strings.decode("", ""))
            // A marker stands in for one part of the text while the words are transformed
            val marker = Strings.decode("", "")
            val words = rawText.replace(Strings.decode("", ""), marker).split(" ")
            val description = words.joinToString(" ") { InputTransform(marker, 0).invoke(it) as CharSequence }
            return description.replace(marker, Strings.decode("", ""))
        }

    }
}
