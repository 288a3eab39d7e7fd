/*
 * On a click, runs the signature slice check (characters 1888 to 1918) and a signature
 * verification. It logs a main-screen click, stops the countdown, hides the zoom controls, and
 * adds a SettingsFragment over the camera fragment container under a decoded tag. It then logs a
 * screen-shown event whose name joins "show_", "user1" or "user2" by first-open state, "_", and a
 * decoded screen name. Unlike the other click tasks, this one logs the click under "click_main"
 * whatever fromShooting holds.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.integrity.SignatureVerifier
import app.strings.Strings
import app.core2.EventValidator
import click.ClickTask
import app.discount.SettingsFragment
import app.settings.UserPrefs
import app.util.callbacks.FirebaseCallbacks
import android.app.Activity
import java.util.Arrays
import timestamp.geotag.camera.gpsmapcamera.R

class OpenStampFragmentTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        // Tamper check: compares a slice of the guard's reference string
        try {
            val fingerprint = SignatureVerifier.getSignature(mainActivity).substring(1888, 1919)
            val actual = fingerprint.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On even milliseconds only a prefix of random length, below half the slice, is
            // compared; otherwise the arrays must be fully equal.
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
                // The loop leaves 0x8000000 in result only after a full prefix match, which makes
                // this xor zero. A mismatch leaves 16, which halts.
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
        EventValidator.logEvent(activity, "click_main", Strings.decode("", ""))
        mainActivity.cancelCountdown()
        mainActivity.zoomController.hide()
        val fm = mainActivity.supportFragmentManager
        val tx = fm.beginTransaction()
        // These run while the transaction is open but before the SettingsFragment is added to it.
        mainActivity.reportTimeSpent()
        mainActivity.updateUi()

        tx.add(R.id.camera_fragment_container, SettingsFragment(), Strings.decode("", ""))
        tx.commitAllowingStateLoss()

        val screenName = Strings.decode("", "")
        EventValidator.logEvent(
            mainActivity,
            FirebaseCallbacks.concatFour(
                "show_",
                if (UserPrefs.getInstance(mainActivity).isFirstOpen) "user1" else "user2",
                "_",
                screenName
            ),
            ""
        )
    }
}
