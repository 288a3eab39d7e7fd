/*
 * Handles a click on the stamp row. It logs two click events, then opens a SeekBarPanel seeded
 * with the fragment's current stamp background color and opacity. The panel gets three callbacks
 * bound to the fragment and the activity.
 */
package app.address2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.SettingsActionHandler
import app.callback.CallbackDispatcher
import app.core2.EventValidator
import app.dialog.SeekBarPanel
import app.strings.Strings
import sync.ValueCallback
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampClickListener(val fragment: FragmentActivity, val stampFragment: StampFragment) : Function2<View, StampContentsItem, Unit> {
    override fun invoke(view: View, params: StampContentsItem) {
        EventValidator.logEvent(fragment, "click_stamp", Strings.decode("", ""))
        EventValidator.logEvent(fragment, "click_stamp_new", Strings.decode("", ""))
        stampFragment.apply {
            val stampSettings = this.stampSettings
            val panel = SeekBarPanel(
                rootLayout,
                stampSettings.stampBgColor,
                stampSettings.stampBgColorOpacity,
                SettingsActionHandler(2, stampFragment, fragment),
                ValueCallback(1, stampFragment, fragment),
                CallbackDispatcher(
                    stampFragment,
                    6
                )
            )
            // This is registered before show so that dismissing the panel clears the fragment's
            // listener reference, which holds the panel only from show until dismissal.
            panel.dismissCallback = { listener = null }
            panel.show()
            listener = panel
        }
    }
}
