/*
 * Applies a chosen horizontal stamp alignment to the StampFragment's settings, invalidates its
 * contents view so the change is redrawn, and logs the selection by enum name.
 */
package app.address2

import androidx.fragment.app.FragmentActivity
import app.model.StampAlignment
import app.core2.EventValidator
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampAlignXListener(val fragment: FragmentActivity, val stampFragment: StampFragment) : (StampAlignment) -> Unit {
    override fun invoke(alignment: StampAlignment) {
        stampFragment.stampSettings.stampAlignment = alignment
        stampFragment.contentsView.invalidate()
        EventValidator.logEvent(fragment, "select_stampAlignment", alignment.name)
    }
}
