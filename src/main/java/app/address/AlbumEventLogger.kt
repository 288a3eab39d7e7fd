/*
 * Reports album-photo and edit-process analytics events through EventValidator.logEvent. The two
 * album methods build a label from show or click, then new or old, then the action, where new or
 * old comes from UserPrefs' isFirstOpen flag.
 */
package app.address

import android.content.Context
import app.settings.UserPrefs
import app.core2.EventValidator

object AlbumEventLogger {
    @JvmStatic
    fun logAddAlbumPhotosShow(context: Context, action: String) {
        // For action "x", a first open logs show_new_x and any later open logs show_old_x.
        EventValidator.logEvent(context, "Add_album_photos",
            "show_${if (UserPrefs.getInstance(context).isFirstOpen) "new" else "old"}_$action")
    }

    @JvmStatic
    fun logAddAlbumPhotosClick(context: Context, action: String) {
        EventValidator.logEvent(context, "Add_album_photos",
            "click_${if (UserPrefs.getInstance(context).isFirstOpen) "new" else "old"}_$action")
    }

    @JvmStatic
    fun logEditProcess(context: Context, newOrEdit: String) {
        EventValidator.logEvent(context, "edit_process", newOrEdit)
    }
}
