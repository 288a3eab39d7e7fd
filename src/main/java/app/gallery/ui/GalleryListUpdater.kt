/*
 * Rebuilds the gallery grid from a freshly loaded file list. Each file becomes a GelleryItem whose
 * type is 1 in selection mode and 0 otherwise, marked selected when its path is a key of
 * selectedUris. The adapter's items are replaced as a whole and fully redrawn. The selection bar
 * and select-all icon are then shown or hidden depending on whether the list is empty, and an
 * analytics event is logged.
 */
package app.gallery.ui


import app.strings.Strings
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.media.FileHelper
import app.core2.EventValidator
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity

class GalleryListUpdater(val activity: GelleryActivity, val selectedUris: HashMap<String, Any>?) : (List<FileHelper.MediaFileInfo>) -> Unit {

    override fun invoke(listFile: List<FileHelper.MediaFileInfo>) {
        val galleryItems = ArrayList<GelleryActivity.GelleryItem>()
        val isStatus = activity.selectionMode
        var isSelectAll = false
        for (f in listFile) {
            // Reassigned for each file, so it holds only that file's state; a null selectedUris
            // marks nothing as selected.
            isSelectAll = selectedUris?.containsKey(f.path) == true
            val item = GelleryActivity.GelleryItem(if (isStatus) 1 else 0, isSelectAll, f)
            galleryItems.add(item)
        }

        activity.adapter.also { adapter ->
            val items: MutableList<GelleryActivity.GelleryItem> = adapter.items
            items.clear()
            items.addAll(galleryItems)
            adapter.notifyDataSetChanged()
        }
        (activity.selectionBar as ConstraintLayout).visibility = if (listFile.size > 0) View.GONE else View.VISIBLE
        (activity.selectAllIcon as TextView).visibility = if (listFile.size > 0 && !activity.selectionMode) View.VISIBLE else View.INVISIBLE
        // isFirstOpen true puts "new" into the event label, and false puts "old".
        val checkNewOP =
            if (UserPrefs.getInstance(activity).isFirstOpen) "new" else "old"
        // The selection bar is VISIBLE only when listFile is empty.
        if ((activity.selectionBar as ConstraintLayout).visibility == View.VISIBLE) {
            val suffix = Strings.decode("", "")
            EventValidator.logEvent(activity, "Add_album_photos", "show_" + checkNewOP + "_" + suffix)
        } else {
            val suffix = Strings.decode("", "")
            EventValidator.logEvent(activity, "Add_album_photos", "show_" + checkNewOP + "_" + suffix)
        }
    }
}
