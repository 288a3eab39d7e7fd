/*
 * Applies a chosen stamp position to the StampFragment's settings, invalidates its contents view
 * so it redraws with the new position, and logs the selection by enum name.
 */
package app.address2

import androidx.fragment.app.FragmentActivity
import app.model.StampPosition
import app.core2.EventValidator
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampAlignYListener(val fragment: FragmentActivity, val stampFragment: StampFragment) : (StampPosition) -> Unit {
    override fun invoke(position: StampPosition) {
        stampFragment.stampSettings.stampPosition = position
        stampFragment.contentsView.invalidate()
        EventValidator.logEvent(fragment, "select_stampAlignment", position.name)
    }
}
