package dialog

import android.app.Dialog
import android.view.View
import app.address.AppLinks
import app.address2.StampContentsItem
import app.gallery.ui.VideoFragment
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity

/** Click listener shared by several screens; [kind] picks what a click on [target] does. */
class CancelClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as Dialog).dismiss()
            // A tap on the video picture shows the controls again.
            4 -> (target as VideoFragment).updateControls()
            7 -> {
                val item = target as StampContentsItem
                item.listener(view, item)
            }
            else -> {
                AppLinks.openPage(target as WidgetGuideActivity, Strings.decode("", ""))
                WidgetGuideActivity.reportSettingPage(Strings.decode("", ""))
            }
        }
    }
}
