/*
 * Handles a click that steps the camera's delayed-shot mode to the next ShootingMode constant. It
 * first runs a signature check, then stops any running countdown. It stores the new mode in
 * CameraSettings and publishes it to the view model's live shooting mode. When the click came from
 * the shooting page, it logs an event keyed by the new mode's delay. The live value is filled from
 * the setting that was read back, so it shows what CameraSettings returned rather than the
 * computed mode.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.integrity.SignatureVerifier
import app.strings.Strings
import app.model.ShootingMode
import app.core2.EventValidator
import click.ClickTask
import app.settings.CameraSettings
import android.app.Activity
import java.util.Arrays

class CycleCaptureModeTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        SignatureVerifier.verifySignature(mainActivity)
        // Tamper check: compares a slice of the guard's reference string
        try {
            // A fixed 31-character slice of the reference signature string is compared byte by
            // byte with the expected bytes. A mismatch, or any exception such as an out-of-range
            // substring, ends in SignatureVerifier.halt().
            val fingerprint = SignatureVerifier.getSignature(mainActivity).substring(2615, 2646)
            val actual = fingerprint.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On even milliseconds only a random prefix is compared, indices 0 through a value
            // below half the slice length. On odd milliseconds the two whole arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > lastIndex) {
                        // 134217728 is 0x8000000, so the xor below is zero only when the loop
                        // finishes without a mismatch. The mismatch code 16 gives 16 xor
                        // 0x8000000, which is nonzero, so it halts.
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
        mainActivity.cancelCountdown()

        val vm = mainActivity.viewModel
        val liveMode = vm.shootingMode
        // While the live mode is unset, the setting is left unchanged.
        if (liveMode.value != null) {
            val cameraSettings = CameraSettings.getInstance(activity)
            val all = ShootingMode.values()
            val cur = liveMode.value!!
            // Steps by ordinal and wraps around. With three modes, ordinal 0 moves to all[1] and
            // ordinal 2 wraps to all[0].
            val nextMode = if (all.isEmpty()) cur else (
                    if (cur.ordinal + 1 >= all.size) all[0] else all[cur.ordinal + 1]
                    )
            cameraSettings.delayedPhotoType = nextMode
            val cameraSettings2 = CameraSettings.getInstance(activity)
            liveMode.value = cameraSettings2.delayedPhotoType
        }
        if (fromShooting) {
            val cameraSettings3 = CameraSettings.getInstance(activity)
            val modeNum = cameraSettings3.delayedPhotoType.delaySeconds

            // A positive delay is appended as a number, so a delay of 3 gives "delayed_3". A zero
            // or negative delay uses a decoded fallback text instead.
            val trackerKey =
                "delayed_" + (if (modeNum <= 0) Strings.decode("", "") else modeNum)

            EventValidator.logEvent(activity, "shooting_page", trackerKey)
        }
    }
}
