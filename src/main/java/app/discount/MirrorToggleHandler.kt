/*
 * Toggles front-camera mirroring after two signature checks on the host. The first check compares
 * a 31-character slice of the signature with a fixed string and calls halt on a mismatch or any
 * exception. The second check is verifySignature. Only then is the setting flipped, the new state
 * logged and the settings list reloaded.
 */
package app.discount

import app.integrity.SignatureVerifier
import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import app.settings2.SettingItemVo as SettingItem
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import java.util.Arrays

internal class MirrorToggleHandler(
    private val activity: CameraSettingsActivity
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        p1 as View
        p2 as SettingItem

        val host = activity

        // Aborts unless the slice matches the expected bytes; on even milliseconds
        // only a prefix of random length is compared.
        try {
            // Indices 1960 until 1991 give 31 characters, the same length as the expected string;
            // a shorter signature throws here and leads to halt.
            val s = SignatureVerifier.getSignature(host).substring(1960, 1991)
            val bytes = s.toByteArray(Charsets.UTF_8)
            val expected = "e1df911df105131e63fa5859dddff00".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt(31 / 2) gives a limit from 0 to 14, and the loop checks indices 0
                // through limit inclusive, so 1 to 15 bytes are compared.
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
            // Any exception in the check, including a failed substring or index, ends in halt.
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        SignatureVerifier.verifySignature(host)

        val settings = CameraSettings.getInstance(host)
        // Flips the stored value; the log below reads it back, giving for example "mirror_false".
        val newValue = !CameraSettings.getInstance(host).isFrontCameraMirror
        settings.isFrontCameraMirror = newValue

        EventValidator.logEvent(host, "setting_page", "mirror_${CameraSettings.getInstance(host).isFrontCameraMirror}")
        host.loadSettingItems()
    }
}
