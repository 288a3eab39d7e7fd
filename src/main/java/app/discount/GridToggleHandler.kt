package app.discount

import android.view.View
import app.core2.EventValidator
import app.editor.EditorInitializer
import app.feature.FeatureInitializer
import app.settings.CameraSettings
import app.settings2.SettingItem
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import kotlin.jvm.functions.Function2

internal class GridToggleHandler(
    private val activity: CameraSettingsActivity
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        p1 as View
        p2 as SettingItem

        val host = activity
        EditorInitializer.verify(host)
        FeatureInitializer.verify(host)

        val settings = CameraSettings.getInstance(host)
        val newValue = !CameraSettings.getInstance(host).isAssistiveGrid2
        settings.isAssistiveGrid2 = newValue

        EventValidator.logEvent(host, "setting_page", "grid_${CameraSettings.getInstance(host).isAssistiveGrid2}")
        host.loadSettingItems()
    }
}
