package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.SettingsActionHandler
import app.callback.CallbackDispatcher
import app.core2.EventValidator
import app.dialog.SeekBarPanel
import app.text.Strings
import sync.ValueCallback
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampClickListener(val fragment: FragmentActivity, val stampFragment: StampFragment) : Function2<View, StampContentsItem, Unit> {
    override fun invoke(view: View, params: StampContentsItem) {
        EventValidator.logEvent(fragment, "click_stamp", Strings.f("", ""))
        EventValidator.logEvent(fragment, "click_stamp_new", Strings.f("", ""))
        stampFragment.apply {
            val stampSettings = this.stampSettings
            val panel = SeekBarPanel(
                rootLayout,
                stampSettings.bgColor,
                stampSettings.bgColorOpacity,
                SettingsActionHandler(2, stampFragment, fragment),
                ValueCallback(1, stampFragment, fragment),
                CallbackDispatcher(
                    stampFragment,
                    6
                )
            )
            panel.dismissCallback = StampPanelCallback(stampFragment, 0)
            panel.show()
            listener = panel
        }
    }
}
