/*
 * On a click, verifies the signature twice and then resets the view model. If the camera handler
 * is busy, the click does nothing further.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.integrity.SignatureVerifier
import app.strings.Strings
import click.ClickTask
import camera.MainCameraHelper
import android.app.Activity

class ResetStateTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        SignatureVerifier.verifySignature(mainActivity)
        SignatureVerifier.verifySignature(mainActivity)
        if (MainCameraHelper.isHandlerBusy)
            return
        mainActivity.viewModel.reset(activity)
    }
}
