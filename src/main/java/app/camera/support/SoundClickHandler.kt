/*
 * Flips the persisted shutter-sound flag and sets isMuted to its inverse, so a newly enabled sound
 * means not muted. It then rebuilds the settings list and logs the stored value, read back after
 * the write.
 */
package app.camera.support

import android.app.Application
import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener

class SoundClickHandler(
    private val page: CameraSettingsHelper
) : OnViewClickListener() {

    override fun onViewClick(view: View) {
        val vm = page.viewModel
        val ctx = vm.getApplication<Application>()
        val newValue = !CameraSettings.getInstance(ctx).enableShutterSound
        CameraSettings.getInstance(ctx).enableShutterSound =newValue
        vm.isMuted.value = !newValue
        page.refreshList()
        
        val entityLabel = CameraSettings.getInstance(page.context).enableShutterSound
        EventValidator.logEvent(
            page.context,
            "shooting_page",
            "sound_" + entityLabel
        )
    }
}
