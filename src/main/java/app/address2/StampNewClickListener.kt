package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.FragmentValueHandler
import app.core.EventLogger
import app.stamptext.TextStyleMenu
import app.strings.StringDecoder
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampNewClickListener(
    val context: FragmentActivity,
    val stampPage: StampFragment
) : (View, StampOptionItem) -> Unit {

    override fun invoke(view: View, item: StampOptionItem) {
        val source = StringDecoder.decode("", "")
        EventLogger.log(context, "click_stamp", source)
        EventLogger.log(context, "click_stamp_new", StringDecoder.decode("", ""))

        val stampSettings = stampPage.stampSettings
        val stampTextMenuDialog = TextStyleMenu(stampPage.rootLayout(),
                stampSettings.textFont, stampSettings.textSize, FragmentValueHandler(stampPage, 8), StampTextCallback(stampPage, 0))
        stampTextMenuDialog.onDismiss = StampFragmentAction(stampPage, 0)
        stampTextMenuDialog.show()
        stampPage.currentMenu = stampTextMenuDialog
    }
}
