package app.gallery.ui

import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class GallerySelectionHandler(val activity: GelleryActivity) : (Int, GelleryActivity.GelleryItem, Boolean) -> Unit {

    override fun invoke(position: Int, item: GelleryActivity.GelleryItem, downloading: Boolean) {
        if (activity.selectionMode) {
            val adapter = activity.adapter
            item.isSelect = !item.isSelect
            val list = adapter.items
            try {
                list[position].isSelect = item.isSelect
                adapter.notifyItemChanged(position)
            } catch (e: Exception) {
            }

            activity.selectAllCheckbox().isSelected = list.all { it.isSelect }
            activity.updateButtonAlpha()
        } else if (downloading) {
            activity.adapter.selectionMode = 1
            activity.selectionMode = true
            activity.updateSelectionUi()
            activity.updateButtonAlpha()
        } else {
            val from = activity.intent.getStringExtra(B6.r_2.f("", ""))
            GelleryDetailActivity.start(activity, item.mediaInfo.path, from = from ?: "")
        }
    }
}
