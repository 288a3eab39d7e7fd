/*
 * Flips the front-camera mirror setting and posts the new value to the view model's showGrid. It
 * then refreshes the settings list and logs "mirror_true" or "mirror_false" under "shooting_page".
 */
package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener

class MirrorToggleListener(private val owner: CameraSettingsHelper) : OnViewClickListener() {
    override fun onViewClick(view: View) {
        val context = owner.context
        val settings = CameraSettings
        settings.getInstance(context).isFrontCameraMirror = !settings.getInstance(context).isFrontCameraMirror
        val preference = settings.getInstance(context).isFrontCameraMirror
        owner.viewModel.showGrid.postValue(preference)

        owner.refreshList()

        val x  = settings.getInstance(context).isFrontCameraMirror
        val y = ("mirror_$x")
        EventValidator.logEvent(context, "shooting_page", y)
    }
}
