/*
 * Handles two unrelated callbacks, chosen by kind. Kind 0 is the keep-original-picture switch on
 * the camera settings screen. It first checks a slice of the app signature and calls
 * verifySignature. If the setting is off, a confirmation sheet is shown; otherwise the setting is
 * turned off directly, logged and the list reloaded. Any other kind stores a location string on a
 * LocationActivity.
 */
package app.discount

import app.integrity.SignatureVerifier
import android.view.View
import app.base.EdgeToEdgeBaseActivity
import dialog.ConfirmBottomSheetDialog
import app.core2.EventValidator
import app.settings.StampSettings
import app.settings2.SettingItemVo as SettingItem
import app.util.callbacks.SwitchInvoker
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import java.util.Arrays

internal class OriginalToggleHandler(
    private val owner: EdgeToEdgeBaseActivity,
    private val kind: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                p1 as View
                p2 as SettingItem

                val host = owner as CameraSettingsActivity

                // Aborts unless the slice matches the expected bytes; on even milliseconds
                // only a prefix of random length is compared.
                try {
                    // Indices 1185 until 1216 give a 31-character slice; a shorter signature
                    // throws and ends in halt.
                    val s = SignatureVerifier.getSignature(host).substring(1185, 1216)
                    val bytes = s.toByteArray(Charsets.UTF_8)
                    val expected = "".toByteArray(Charsets.UTF_8)
                    if (System.currentTimeMillis() % 2 == 0L) {
                        // With a 31-byte slice, the limit falls between 0 and 14.
                        val limit = SignatureVerifier.startupSeed.nextInt(bytes.size / 2)
                        var matched = true
                        var i = 0
                        while (i <= limit) {
                            if (bytes[i] != expected[i]) {
                                matched = false
                                break
                            }
                            i++
                        }
                        if (!matched) SignatureVerifier.halt()
                    } else if (!Arrays.equals(expected, bytes)) {
                        SignatureVerifier.halt()
                    }
                } catch (e: Exception) {
                    // Any exception in the check, including a failed substring or index, ends in
                    // halt.
                    e.printStackTrace()
                    SignatureVerifier.halt()
                }

                SignatureVerifier.verifySignature(host)

                // Turning the setting on goes through a confirmation sheet, and its confirm action
                // runs SwitchInvoker(host, 15). Nothing is changed here.
                if (!StampSettings.getInstance(host).keepOriginPicture) {
                    ConfirmBottomSheetDialog.create(
                        host
                    ) { SwitchInvoker(host, 15).invoke() }.show()
                } else {
                    val settings = StampSettings.getInstance(host)
                    // Reached only when the setting is on, so this always turns it off, logs
                    // "original_false" and reloads the rows.
                    val newValue = !StampSettings.getInstance(host).keepOriginPicture
                    settings.keepOriginPicture = newValue
                    EventValidator.logEvent(host, "setting_page", "original_${StampSettings.getInstance(host).keepOriginPicture}")
                    host.loadSettingItems()
                }
            }
            else -> {
                // The cast requires an Int for p1; only the string in p2 is stored.
                p1 as Int
                val str = p2 as String
                val locationActivity = owner as LocationActivity
                // Replaces the activity's current location with the given string.
                locationActivity.currentLocation = str
            }
        }
    }
}
