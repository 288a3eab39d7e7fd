/*
 * Toggles the showMirror flag, which the settings grid shows as HDR. Turning it on goes through a
 * confirmation sheet, and only confirming toggles the flag and refreshes. That path returns early,
 * so no event is logged for it. Turning it off applies immediately, refreshes, and logs
 * keepOriginPicture.
 */
package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.StampSettings
import click.OnViewClickListener
import dialog.ConfirmBottomSheetDialog

class OriginalClickHandler(
    private val page: CameraSettingsHelper
) : OnViewClickListener() {

    override fun onViewClick(view: View) {

        val vm = page.viewModel
        val showMirror = vm.showMirror.value ?: false
        val ctx = page.context

        if (!showMirror) {
            ConfirmBottomSheetDialog.create(
                context = ctx,
                onConfirm = { vm.toggleGridVisibility(ctx); page.refreshList() }
            ).show(
            )
            return
        }
        vm.toggleGridVisibility(ctx)
        page.refreshList()

        val entityLabel = StampSettings.getInstance(ctx).keepOriginPicture
        EventValidator.logEvent(
            ctx,
            "shooting_page",
            "original_"+entityLabel
        )
    }
}
