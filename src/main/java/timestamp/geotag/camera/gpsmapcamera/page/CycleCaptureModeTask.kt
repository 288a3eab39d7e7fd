package timestamp.geotag.camera.gpsmapcamera.page

import decoder.Strings
import validation.ResetGuard
import verify.ShootingGuard
import mode.ShootingMode
import app.core2.EventValidator
import click.ClickTask
import app.settings.CameraSettings
import text.CharsetConstants
import android.app.Activity
import java.util.Arrays

class CycleCaptureModeTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        ResetGuard.check(mainActivity)
        // Tamper check: compares a slice of the guard's reference string
        try {
            val fingerprint = ShootingGuard.fingerprint(mainActivity).substring(2615, 2646)
            val actual = fingerprint.toByteArray(CharsetConstants.DEFAULT)
            val expected = "".toByteArray(CharsetConstants.DEFAULT)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = ShootingGuard.random.nextInt(actual.size / 2)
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
                    ShootingGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                ShootingGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ShootingGuard.fail()
        }
        mainActivity.cancelCountdown()

        val vm = mainActivity.viewModel
        val liveMode = vm.shootingMode
        if (liveMode.d() != null) {
            val cameraSettings = CameraSettings.getInstance(activity)
            val all = ShootingMode.values()
            val cur = liveMode.d()!!
            val nextMode = if (all.isEmpty()) cur else (
                    if (cur.ordinal + 1 >= all.size) all[0] else all[cur.ordinal + 1]
                    )
            cameraSettings.delayedPhotoType = nextMode
            val cameraSettings2 = CameraSettings.getInstance(activity)
            liveMode.k(cameraSettings2.delayedPhotoType)
        }
        if (fromShooting) {
            val cameraSettings3 = CameraSettings.getInstance(activity)
            val modeNum = cameraSettings3.delayedPhotoType.delaySeconds

            val trackerKey =
                "delayed_" + (if (modeNum <= 0) Strings.decode("", "") else modeNum)

            EventValidator.log(activity, "shooting_page", trackerKey)
        }
    }
}
