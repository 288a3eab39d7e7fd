/*
 * Flips the assistive-grid setting and posts the new value to the view model's showLeveler. It
 * then refreshes the settings list and logs the change under "shooting_page".
 */
package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener

class GridToggleListener(private val owner: CameraSettingsHelper) : OnViewClickListener() {
    override fun onViewClick(view: View) {
        val context = owner.context
        val settings = CameraSettings
        settings.getInstance(context).isAssistiveGrid = !settings.getInstance(context).isAssistiveGrid
        val preference = settings.getInstance(context).isAssistiveGrid
        owner.viewModel.showLeveler.postValue(preference)

        owner.refreshList()

        val x  = settings.getInstance(context).isAssistiveGrid
        // Turning the grid on logs "grid_true", and turning it off logs "grid_false".
        val y = ("grid_$x")
        EventValidator.logEvent(context, "shooting_page", y)
    }
}
