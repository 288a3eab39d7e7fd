/*
 * Handles a tap on a gallery grid item, with three outcomes. In selection mode it toggles the
 * item, redraws that cell, and selects the select-all icon only when every item is selected.
 * Outside selection mode, a true downloading flag switches the adapter and the activity into
 * selection mode. Otherwise it opens the detail screen for the item's path.
 */
package app.gallery.ui


import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class GallerySelectionHandler(val activity: GelleryActivity) : (Int, GelleryActivity.GelleryItem, Boolean) -> Unit {

    override fun invoke(position: Int, item: GelleryActivity.GelleryItem, downloading: Boolean) {
        if (activity.selectionMode) {
            val adapter = activity.adapter
            item.select = !item.select
            val list = adapter.items
            try {
                // Keeps the adapter entry at this position in step with the toggled item; a stale
                // position skips this update but does not stop the select-all check.
                list[position].select = item.select
                adapter.notifyItemChanged(position)
            } catch (e: Exception) {
            }

            activity.selectAllIcon.isSelected = list.all { it.select }
            activity.updateButtonAlpha()
        } else if (downloading) {
            activity.adapter.setSelectionMode(1)
            activity.selectionMode = true
            activity.updateSelectionUi()
            activity.updateButtonAlpha()
        } else {
            val from = activity.intent.getStringExtra(Strings.decode("", ""))
            // A missing extra becomes an empty previous page id.
            GelleryDetailActivity.start(activity, item.mediaInfo.path, previousPageId = from ?: "")
        }
    }
}
