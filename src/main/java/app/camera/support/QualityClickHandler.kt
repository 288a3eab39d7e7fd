/*
 * Advances quality to the next level on each click, persists it, mirrors it into timerMode,
 * rebuilds the list, and logs the persisted level's label.
 */
package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener
import app.strings.Strings
import app.model.QualityLevel

class QualityClickHandler(
    private val quality: QualityLevel,
    private val page: CameraSettingsHelper
) : OnViewClickListener() {

    override fun onViewClick(view: View) {
        // Cycle to the next quality level, wrapping around after the last one
        val qualityList = QualityLevel.values()
        // The index wraps around with modulo: with three levels, ordinal 2 goes to 0.
        val index = (quality.ordinal + 1) % qualityList.size
        val list = qualityList[index]
        // This only returns early when QualityLevel has a single value.
        if (list == quality) return

        val vm = page.viewModel
        val ctx = page.context

        CameraSettings.getInstance(ctx).resultQualityType = list
        vm.timerMode.value = list
        page.refreshList()

        // The label is read back from CameraSettings after the write, so the logged value matches
        // what was persisted.
        val entityLabel = when (CameraSettings.getInstance(ctx).resultQualityType.ordinal) {
            0 -> Strings.decode("", "")
            1 -> Strings.decode("", "")
            2 -> Strings.decode("", "")
            else -> throw NoWhenBranchMatchedException()
        }

        EventValidator.logEvent(
            ctx,
            "shooting_page",
            "quality_" + entityLabel
        )
    }

}
