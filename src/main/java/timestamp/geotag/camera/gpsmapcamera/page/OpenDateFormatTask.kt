package timestamp.geotag.camera.gpsmapcamera.page

import decoder.Strings
import integrity.SettingsGuard
import antitamper.LaunchGuard
import app.core2.EventValidator
import click.ClickTask
import text.CharsetConstants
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
            val fingerprint = SettingsGuard.fingerprint(mainActivity).substring(1418, 1449)
            val actual = fingerprint.toByteArray(CharsetConstants.DEFAULT)
            val expected = "".toByteArray(CharsetConstants.DEFAULT)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SettingsGuard.random.nextInt(actual.size / 2)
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
                    SettingsGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SettingsGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SettingsGuard.fail()
        }
        LaunchGuard.check(mainActivity)
        if (fromShooting) {
            EventValidator.log(activity, "shooting_page", Strings.decode("", ""))
        } else {
            EventValidator.log(activity, "click_main", Strings.decode("", ""))
        }
        mainActivity.setNavigationBarStyle()
        EditDateFormatActivity.DateFormatLauncher.launch(activity)
    }
}
