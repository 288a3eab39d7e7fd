/*
 * Toggles the shutter sound after two independent signature checks, each comparing a 31-character
 * slice with its own fixed string. A failure or exception in either check calls halt before the
 * setting changes. After both checks pass, the value is flipped, logged and the settings list
 * reloaded.
 */
package app.discount

import app.integrity.SignatureVerifier
import android.view.View
import app.core2.EventValidator
import app.settings.CameraSettings
import app.settings2.SettingItemVo as SettingItem
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import java.util.Arrays

internal class SoundToggleHandler(
    private val activity: CameraSettingsActivity
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        p1 as View
        p2 as SettingItem

        val host = activity

        // Aborts unless the slice matches the expected bytes; on even milliseconds
        // only a prefix of random length is compared.
        try {
            // Indices 724 until 755 give 31 characters, matching the length of the expected string
            // below.
            val s = SignatureVerifier.getSignature(host).substring(724, 755)
            val bytes = s.toByteArray(Charsets.UTF_8)
            val expected = "45b5ce75605db333ea1857a9d7753dd".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                // With 31 bytes, nextInt(15) gives a limit from 0 to 14, so between 1 and 15
                // leading bytes are compared.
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
            // Any exception in the first check, such as a signature too short for the slice, ends
            // in halt.
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        try {
            // The second slice, 2006 until 2037, also covers 31 characters and needs a signature
            // at least 2037 characters long.
            val s = SignatureVerifier.getSignature(host).substring(2006, 2037)
            val bytes = s.toByteArray(Charsets.UTF_8)
            val expected = "a660fa321a726943199f6d2cc20677b".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                // The parity of the time and the random limit are chosen afresh here, independent
                // of the first check.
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
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        val settings = CameraSettings.getInstance(host)
        // Negates the stored value, so each call switches between on and off.
        val newValue = !CameraSettings.getInstance(host).enableShutterSound
        settings.enableShutterSound = newValue

        // The event label uses the value read back after the write, such as "sound_true".
        EventValidator.logEvent(host, "setting_page", "sound_${CameraSettings.getInstance(host).enableShutterSound}")
        // Reloads the rows so the switch reflects the new shutter sound state.
        host.loadSettingItems()
    }
}
