/*
 * On a click, runs a signature slice check and then a signature verification. It logs the click
 * under the shooting-page or main-screen category, depending on fromShooting, applies the
 * navigation bar style and opens the date format editor. The slice check is the same as in the
 * other click tasks, using characters 1418 to 1448. A mismatch or any exception calls
 * SignatureVerifier.halt() before any of the click's own effects run.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.integrity.SignatureVerifier
import app.strings.Strings
import app.core2.EventValidator
import click.ClickTask
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import android.app.Activity
import java.util.Arrays

class OpenDateFormatTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        // Tamper check: compares a slice of the guard's reference string
        try {
            val fingerprint = SignatureVerifier.getSignature(mainActivity).substring(1418, 1449)
            val actual = fingerprint.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On even milliseconds only a random-length prefix is compared. Since 134217728 equals
            // 0x8000000, the xor check below halts on anything but a full prefix match.
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > lastIndex) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
        }
        SignatureVerifier.verifySignature(mainActivity)
        if (fromShooting) {
            EventValidator.logEvent(activity, "shooting_page", Strings.decode("", ""))
        } else {
            EventValidator.logEvent(activity, "click_main", Strings.decode("", ""))
        }
        // The navigation bar style is applied before the editor activity starts.
        mainActivity.setNavigationBarStyle()
        EditDateFormatActivity.DateFormatLauncher.startEditor(activity)
    }
}
