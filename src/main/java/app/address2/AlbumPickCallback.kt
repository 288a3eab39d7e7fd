/*
 * Handles the photo picker's retry, confirm and close outcomes for the edit-stamp screen, and
 * creates the shared AlbumPickManager when it is not yet set. Confirm and close both clear the
 * activity flag and the view model's pickingState, so the screen leaves picking mode. Confirm also
 * closes the manager, marks the album as picked and logs an event.
 */
package app.address2

import app.core2.EventValidator
import app.picker.PhotoPicker
import app.prefs.AppPreferences
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

class AlbumPickCallback(val activity: EditStampActivity) : PhotoPicker.Callback {

    override fun onRetry() {
        if (AlbumPickManager.instance == null) {
            AlbumPickManager.instance = AlbumPickManager()
        }
        AlbumPickManager.instance!!.retry()
    }

    override fun onConfirm() {
        activity.isPickingPhoto = false
        activity.viewModel.pickingState.value = false
        if (AlbumPickManager.instance == null) {
            AlbumPickManager.instance = AlbumPickManager()
        }
        AlbumPickManager.instance!!.close(activity)
        activity.isAlbumPicked = true
        val source = Strings.decode("", "")
        // The event value reads show_new_ followed by the source when new style is on, and
        // show_old_ otherwise.
        val k = if (AppPreferences.getInstance(activity).isNewStyle()) "new" else "old"
        EventValidator.logEvent(activity,
            "Add_album_photos",
            "show_" + k + "_" + source
        )
    }

    override fun onClose() {
        activity.isPickingPhoto = false
        activity.viewModel.pickingState.value = false
        activity.reloadPhotos()
    }

}
