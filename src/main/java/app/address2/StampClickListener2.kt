/*
 * Handles a click on a stamp contents row, with behavior fixed by index. Index 0 opens an
 * alignment picker for the stamp's alignment and position. Any other index opens a location menu
 * for the weather unit and switch, but only when the permission check passes. Either dialog is
 * kept as the fragment's listener while it is shown.
 */
package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.PairHandler
import app.action.ResultHandler
import app.core2.EventValidator
import app.address.PermissionHelper.PermissionChecker
import app.dialog.AlignmentPicker
import app.menu.LocationMenu
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampClickListener2(
    val context: FragmentActivity,
    val stampPage: StampFragment,
    val index: Int
) : (View, StampContentsItem) -> Unit {

    override fun invoke(view: View, item: StampContentsItem) {
        when(index) {
            0->{
                EventValidator.logEvent(context, "click_stamp_new", Strings.decode("", ""))
                val stampItem = stampPage.stampSettings
                val mapMenuDialog = AlignmentPicker(stampPage.rootLayout, stampItem.stampAlignment, stampItem.stampPosition, StampAlignXListener(
                        context, stampPage), StampAlignYListener(context, stampPage))
                // Clearing on dismiss keeps a closed dialog from staying as the fragment's
                // listener.
                mapMenuDialog.dismissCallback = { stampPage.listener = null }
                mapMenuDialog.show()
                stampPage.listener = mapMenuDialog
            }
            else->{
                // The menu opens only when this check returns true; otherwise the click does
                // nothing more.
                if (PermissionChecker.requestLocationPermission(context, false, stampPage.REQUEST_CODE_LOCATION)){
                    val stampItem = stampPage.stampSettings
                    val mapMenuDialog = LocationMenu(stampPage.rootLayout, stampItem.stampWeatherUnit, stampItem.stampWeatherIsOpen,
                            PairHandler(stampPage, 1),
                            ResultHandler(stampPage, 9))
                    mapMenuDialog.dismissCallback = { stampPage.listener = null }
                    mapMenuDialog.show()
                    stampPage.listener = mapMenuDialog
                }
            }
        }
    }
}
