/*
 * Applies a picked text color to both the fragment's settings and the shared StampSettings, logs
 * the choice and redraws the stamp.
 */
package app.address2

import androidx.fragment.app.FragmentActivity
import app.core2.EventValidator
import app.settings.StampSettings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class StampColorListener(
    val context: FragmentActivity,
    val stampPage: StampFragment
) :(Int) -> Unit{

    override fun invoke(color: Int) {
        val stampSettings = stampPage.stampSettings
        stampSettings.stampTextColor = color
        StampSettings.getInstance(context).stampTextColor = color
        
        EventValidator.logEvent(context, "select_stampColor", "$color")
        // Redraws the contents view so the new color shows at once.
        stampPage.getContentsView().invalidate()
    }
}
