package app.camera.support

import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import click.OnViewClickListener
import crypt.Strings
import model.QualityLevel

class QualityClickHandler(
    private val quality: QualityLevel,
    private val page: CameraSettingsHelper
) : OnViewClickListener() {

    override fun onClick(view: View) {
        // Cycle to the next quality level, wrapping around after the last one
        val qualityList = QualityLevel.values()
        val index = (quality.ordinal + 1) % qualityList.size
        val list = qualityList[index]
        if (list == quality) return

        val vm = page.viewModel
        val ctx = page.context

        CameraSettings.getInstance(ctx).resultQualityType = list
        vm.timerMode.value = list
        page.refreshList()

        val entityLabel = when (CameraSettings.getInstance(ctx).resultQualityType.ordinal) {
            0 -> Strings.decrypt("", "")
            1 -> Strings.decrypt("", "")
            2 -> Strings.decrypt("", "")
            else -> throw NoWhenBranchMatchedException()
        }

        EventValidator.logEvent(
            ctx,
            "shooting_page",
            "quality_" + entityLabel
        )
    }

}
