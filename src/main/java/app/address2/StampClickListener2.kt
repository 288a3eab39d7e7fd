package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.PairHandler
import app.action.ResultHandler
import app.core.EventLogger
import app.menu.LocationMenu
import app.menu.MapMenu
import app.stampmenu.StampCloseAction
import app.stampmenu.StampFinishAction
import app.strings.StringDecoder
import app.util.PermissionGate
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampClickListener2(
    val context: FragmentActivity,
    val stampPage: StampFragment,
    val index: Int
) : (View, StampOptionItem) -> Unit {

    override fun invoke(view: View, item: StampOptionItem) {
        when(index) {
            0->{
                EventLogger.log(context, "click_stamp_new", StringDecoder.decode("", ""))
                val stampItem = stampPage.stampSettings
                val mapMenuDialog = MapMenu(stampPage.rootLayout(), stampItem.mapType, stampItem.mapScale, MapStyleListener(
                        context, stampPage), MapChangeListener(context, stampPage))
                mapMenuDialog.onDismiss = StampCloseAction(stampPage, 19)
                mapMenuDialog.show()
                stampPage.currentMenu = mapMenuDialog
            }
            else->{
                if (PermissionGate.check(context, false, stampPage.mapAccessRequest, 2)){
                    val stampItem = stampPage.stampSettings
                    val mapMenuDialog = LocationMenu(stampPage.rootLayout(), stampItem.addressFormat, stampItem.addressStyle,
                            PairHandler(stampPage, 1),
                            ResultHandler(stampPage, 9))
                    mapMenuDialog.onDismiss = StampFinishAction(stampPage, 13)
                    mapMenuDialog.show()
                    stampPage.currentMenu = mapMenuDialog
                }
            }
        }
    }
}
