/*
 * Immutable model of one settings row; its listener takes the View and this item and does nothing
 * by default.
 */
package app.settings2

import android.view.View

data class SettingItemVo(
    val itemType: SettingsItemType,
    val title: String = "",
    val iconId: Int = 0,
    val subTitle: String = "",
    val isChoose: Boolean = false,
    val isViewSubtitle: Boolean = false,
    val listener: (View, SettingItemVo) -> Any? = { _, _ -> }
)
