/*
 * Logs the row click, then opens a compass dialog with the current compass position and
 * visibility, and keeps it as the fragment's listener until it is dismissed.
 */
package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.UiActionHandler
import app.core2.EventValidator
import dialog.SwitchRowItem
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampNewClickListener(
    val context: FragmentActivity,
    val stampPage: StampFragment
) : (View, StampContentsItem) -> Unit {

    override fun invoke(view: View, item: StampContentsItem) {
        val source = Strings.decode("", "")
        EventValidator.logEvent(context, "click_stamp", source)
        EventValidator.logEvent(context, "click_stamp_new", Strings.decode("", ""))

        val stampSettings = stampPage.stampSettings
        // The two handlers send the dialog's actions back to stampPage.
        val stampTextMenuDialog = SwitchRowItem(stampPage.rootLayout,
                stampSettings.compassPosition, stampSettings.showCompass, UiActionHandler(stampPage, 8), ListenerDispatcher(stampPage, 0))
        // Clearing on dismiss keeps a closed dialog from staying as the listener.
        stampTextMenuDialog.dismissCallback = { stampPage.listener = null }
        stampTextMenuDialog.show()
        stampPage.listener = stampTextMenuDialog
    }
}
