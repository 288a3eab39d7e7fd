/*
 * One grid cell: icon, title, summary, tint colour and click listener.
 */
package app.camera.support

import click.OnViewClickListener

data class SettingItem(
    val iconRes: Int,
    val title: String,
    val summary: String,
    val colorRes: Int,
    val action: OnViewClickListener
)
