/*
 * Routes clicks from many screens through one View.OnClickListener, with actionId choosing the
 * branch. The branches cover a zoom preset, the main shutter, leaving gallery selection mode,
 * dismissing a text dialog and closing the photo picker. Each branch casts target to its own type,
 * so actionId and target must match or the click throws ClassCastException.
 */
package app.address

import android.view.View
import ads.manager.AdConfig
import app.core2.EventValidator
import app.dialog.TextInputDialog
import app.strings.Strings
import com.inmobi.media.l4_2
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity

class MainActionClickListener(
    private val target: Any,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (actionId) {
            // Jumps to the level that updateZoomLabels stored in highLabel's tag. The tap does
            // nothing before the tags exist, and needZoom = true re-centres the scale bar.
            0 -> (target as ZoomController).let { controller ->
                (controller.highLabel.tag as? Int)?.let { level -> controller.setZoom(level, needZoom = true) }
            }
            1 -> l4_2.a(target as l4_2, it)
            2 -> (target as MainActivity).apply {
                // While isVideoPending is true, the shutter fires at once. Otherwise shouldShowAd
                // can show an ad instead of pressing the shutter, and the shutter runs only when
                // no ad is due.
                if (isVideoPending()) {
                    handleShutterPress()
                    if (isShootingPage) {
                        // These events are logged only on the shooting page: one carries the
                        // shutter_ name as a parameter, and the other uses it as its own event
                        // name.
                        val actionPart = if (viewModel.isPhotoMode()) Strings.decode("", "") else Strings.decode("", "")
                        EventValidator.logEvent(this, "shooting_page", "shutter_$actionPart")
                        EventValidator.logEvent(this, "shutter_$actionPart", null)
                    }
                    // endphoto is logged after any shutter press in photo mode, whether or not the
                    // shooting page is showing.
                    if (viewModel.isPhotoMode()) {
                        EventValidator.logEvent(this, "endphoto", null)
                    }
                } else if (shouldShowAd()) {
                    AdConfig.showIfReady(this)
                } else {
                    handleShutterPress()
                    if (isShootingPage) {
                        val actionPart = if (viewModel.isPhotoMode()) Strings.decode("", "") else Strings.decode("", "")
                        EventValidator.logEvent(this, "shooting_page", "shutter_$actionPart")
                        EventValidator.logEvent(this, "shutter_$actionPart", null)
                    }
                    if (viewModel.isPhotoMode()) {
                        EventValidator.logEvent(this, "endphoto", null)
                    }
                }
            }
            3 -> (target as GelleryActivity).apply {
                // selectionMode must be cleared before updateSelectionUi runs, so the refreshed
                // screen shows the non-selecting state.
                selectionMode = false
                updateSelectionUi()
            }
            4 -> (target as TextInputDialog).apply { dismissWithCheck() }
            else -> (target as SelectPhotoActivity).finishIfAlive()
        }
    }
}
