package timestamp.geotag.camera.gpsmapcamera.page

import decoder.Strings
import tamper.FragmentGuard
import click.ClickTask
import camera.MainCameraHelper
import android.app.Activity

class ResetStateTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        FragmentGuard.check(mainActivity)
        FragmentGuard.check(mainActivity)
        if (MainCameraHelper.isHandlerBusy)
            return
        mainActivity.viewModel.reset(activity)
    }
}
