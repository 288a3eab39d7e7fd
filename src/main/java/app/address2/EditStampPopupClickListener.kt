/*
 * Starts album photo picking from a popup: it marks the activity as picking, installs an
 * AlbumPickCallback on the shared AlbumPickManager, shows the picker, dismisses the popup and
 * tracks the entry and the click.
 */
package app.address2

import android.view.View
import android.widget.PopupWindow
import app.strings.Strings
import app.core2.EventTracker
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

class EditStampPopupClickListener(
    val popupWindow: PopupWindow,
    val activity: EditStampActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.isPickingPhoto = true
        activity.viewModel.pickingState.value = true

        if (AlbumPickManager.instance == null) {
            AlbumPickManager.instance = AlbumPickManager()
        }
        // The callback must be set before show so that the picker's outcomes reach this activity.
        AlbumPickManager.instance!!.callback = AlbumPickCallback(activity)

        if (AlbumPickManager.instance == null) {
            AlbumPickManager.instance = AlbumPickManager()
        }
        AlbumPickManager.instance!!.show(activity)
        popupWindow.dismiss()

        EventTracker.trackEnter(activity, Strings.decode("", ""))
        EventTracker.trackClick(activity, Strings.decode("", ""))
    }
}
