/*
 * Connects the photo/video selector to the activity. canChange refuses a switch while the camera
 * handler is busy or currentMode is nonzero. onModeChanging hides the top bar and shows the
 * controls for the target mode during the switch. onModeChanged logs the switch, sets the capture
 * mode on the view model, refreshes the UI and schedules a follow-up task. Both callbacks begin by
 * turning touch interception on.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.strings.Strings
import app.model.CaptureMode
import app.core2.EventValidator
import camera.CameraTaskRunnable
import camera.MainCameraHelper
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView
import android.view.View

class ModeToggleListener(
    private val mainActivity: MainActivity
) : VideoHorizontalSelectView.SelectChangeListener {
    override fun canChange(): Boolean {
        return !MainCameraHelper.isHandlerBusy && mainActivity.currentMode == 0
    }

    override fun onModeChanged(photo: Boolean) {
        mainActivity.setInterceptTouch(true)
        if (mainActivity.isShootingPage) {
            EventValidator.logEvent(
                mainActivity,
                "shooting_page",
                "mode_" + (
                    if (photo) Strings.decode("AWE5ZSFh", "JgDheJx6")
                    else Strings.decode("OGkKZW8=", "TcwNwV6a")
                )
            )
        } else {
            EventValidator.logEvent(mainActivity, "click_main", "change_mode:isPhoto:$photo")
        }
        // Time spent is reported for a switch to photo, and for a switch to video only when audio
        // permission is held.
        if (photo || mainActivity.hasAudioPermission()) {
            mainActivity.reportTimeSpent()
        }
        mainActivity.viewModel.setCaptureMode(
            mainActivity,
            if (photo) CaptureMode.PHOTO else CaptureMode.VIDEO
        )

        mainActivity.logShowEvent()
        mainActivity.updateUi()

        // Posted on the top bar, which onModeChanging made invisible, and run after 1000 ms. The
        // task code 6 is passed through as is.
        mainActivity.topBar.value.postDelayed(
            CameraTaskRunnable(mainActivity, 6),
            1000L
        )
    }

    override fun onModeChanging(photo: Boolean) {
        mainActivity.setInterceptTouch(true)
        mainActivity.topBar.value.visibility = View.INVISIBLE
        mainActivity.showControls(photo, false)
    }
}
