package timestamp.geotag.camera.gpsmapcamera.page

import decoder.Strings
import checks.StampGuard
import safety.CaptureGuard
import app.core2.EventValidator
import click.ClickTask
import ui.SettingsFragment
import app.settings.UserPrefs
import app.util.callbacks.FirebaseCallbacks
import text.CharsetConstants
import android.app.Activity
import java.util.Arrays

class OpenStampFragmentTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        // Tamper check: compares a slice of the guard's reference string
        try {
            val fingerprint = StampGuard.fingerprint(mainActivity).substring(1888, 1919)
            val actual = fingerprint.toByteArray(CharsetConstants.DEFAULT)
            val expected = "".toByteArray(CharsetConstants.DEFAULT)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = StampGuard.random.nextInt(actual.size / 2)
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
                    StampGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                StampGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            StampGuard.fail()
        }
        CaptureGuard.check(mainActivity)
        EventValidator.log(activity, "click_main", Strings.decode("", ""))
        mainActivity.cancelCountdown()
        mainActivity.zoomController.dismiss()
        val fm = mainActivity.supportFragmentManager
        val tx = androidx.fragment.app.a_2(fm)
        mainActivity.reportTimeSpent()
        mainActivity.updateUi()

        tx.d(2131296635, SettingsFragment(), Strings.decode("", ""))
        tx.f(true)

        val screenName = Strings.decode("", "")
        EventValidator.log(
            mainActivity,
            FirebaseCallbacks.concatFour(
                "show_",
                if (UserPrefs.getInstance(mainActivity).isFirstOpen()) "user1" else "user2",
                "_",
                screenName
            ),
            ""
        )
    }
}
