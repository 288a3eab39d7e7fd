/*
 * Describes one stamp contents row: its texts, icon, corner flags, whether it shows a switch, and
 * an optional style preview. Every field is read-only except switchOn.
 */
package app.address2

import android.view.View

data class StampContentsItem(
        val title: String = "",
        val iconId: Int = 0,
        val subTitle: String = "",
        val showSwitch: Boolean = false, // 显示switch来替代箭头显示
        var switchOn: Boolean = false,   // 默认打开关闭
        val top: Boolean = false,
        val bottom: Boolean = false,
        val style: StampLogoItem? = null,
        val listener: ((View, StampContentsItem) -> Any?) = DefaultItemClickListener()

) : StampItem {
    /**
     * The printed labels differ from the property names; for example, showSwitch prints as
     * isShowSwitch.
     */
    override fun toString(): String {
        return "StampContentsItemVo(title=$title, iconId=$iconId, subTitle=$subTitle, isShowSwitch=$showSwitch" +
                ", isSwitch=$switchOn, isTop=$top, isBottom=$bottom, styleVo=$style, listener=$listener)"
    }
}
