/*
 * Toggles the assistive grid setting, then logs the new state and reloads the settings list.
 */
package app.discount

import android.view.View
import app.core2.EventValidator
import app.integrity.SignatureVerifier
import app.settings.CameraSettings
import app.settings2.SettingItemVo as SettingItem
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity

internal class GridToggleHandler(
    private val activity: CameraSettingsActivity
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        p1 as View
        p2 as SettingItem

        val host = activity
        // verifySignature runs twice on the host before the setting changes.
        SignatureVerifier.verifySignature(host)
        SignatureVerifier.verifySignature(host)

        val settings = CameraSettings.getInstance(host)
        // Reads the current value and stores its negation; true becomes false and vice versa.
        val newValue = !CameraSettings.getInstance(host).isAssistiveGrid
        settings.isAssistiveGrid = newValue

        // The logged label is built from the value read back after the write, such as "grid_true".
        EventValidator.logEvent(host, "setting_page", "grid_${CameraSettings.getInstance(host).isAssistiveGrid}")
        // Rebuilds the settings rows so the switch shows the new state.
        host.loadSettingItems()
    }
}
