package app.address

import android.view.View
import app.ads.AdPresenter
import app.analytics.EventLogger
import app.dialog.TextInputDialog
import app.text.Strings
import app.tracking.CoreEventLogger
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
            0 -> (target as ZoomController).let { controller ->
                (controller.highLabel.tag as? Int)?.let { level -> controller.setZoom(level, needZoom = true) }
            }
            1 -> l4_2.a(target as l4_2, it)
            2 -> (target as MainActivity).apply {
                if (isVideoPending()) {
                    handleShutterPress()
                    if (isShootingPage) {
                        val actionPart = if (viewModel.isPhotoMode()) Strings.decode("", "") else Strings.decode("", "")
                        EventLogger.logEvent(this, "shooting_page", "shutter_$actionPart")
                        CoreEventLogger.logEvent(this, "shutter_$actionPart")
                    }
                    if (viewModel.isPhotoMode()) {
                        CoreEventLogger.logEvent(this, "endphoto")
                    }
                } else if (shouldShowAd()) {
                    AdPresenter.showIfReady(this)
                } else {
                    handleShutterPress()
                    if (isShootingPage) {
                        val actionPart = if (viewModel.isPhotoMode()) Strings.decode("", "") else Strings.decode("", "")
                        EventLogger.logEvent(this, "shooting_page", "shutter_$actionPart")
                        CoreEventLogger.logEvent(this, "shutter_$actionPart")
                    }
                    if (viewModel.isPhotoMode()) {
                        CoreEventLogger.logEvent(this, "endphoto")
                    }
                }
            }
            3 -> (target as GelleryActivity).apply {
                isSelecting = false
                updateSelectionHeader()
            }
            4 -> (target as TextInputDialog).apply { dismissWithCheck() }
            else -> (target as SelectPhotoActivity).finishIfAlive()
        }
    }
}
