/*
 * Cycles the aspect mode through the view model and defers a CameraTaskRunnable to the grid's
 * message queue. It then logs the persisted scalePhotoType label.
 */
package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener
import camera.CameraTaskRunnable

class ScaleClickHandler(
    private val page: CameraSettingsHelper
) : OnViewClickListener() {

    override fun onViewClick(view: View) {
        val vm = page.viewModel
        val ctx = page.context
        vm.cycleFlashMode(ctx)

        page.recyclerView.post(CameraTaskRunnable(page, 5))

        val entityLabel =
            CameraSettingsHelper.ratioName(CameraSettings.getInstance(ctx).scalePhotoType)
        EventValidator.logEvent(
            ctx,
            "shooting_page",
            "scale_" + entityLabel
        )
    }
}
