/*
 * Hosts `StampFragment` in `stampFragmentContainer` under a fixed tag and routes
 * runtime-permission results to it. `onCreate` runs a signature byte check that halts on any
 * mismatch or exception. `onDestroy` stops pending weather requests. `onRequestPermissionsResult`
 * looks the fragment up by the same tag that `initListeners` used and either shows a permission
 * explanation or opens photo selection.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.base.BaseActivity
import app.strings.Strings
import app.integrity.SignatureVerifier
import app.address.PermissionHelper.PermissionChecker
import app.permission.PermissionResult
import weather.WeatherHelper
import android.os.Bundle
import androidx.fragment.app.commit
import java.util.Arrays
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity

class StampActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_stamp

    override fun configureSystemBars(isDark: Boolean) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initListeners() {
        try {
            // With `allowStateLoss`, the commit does not throw if the activity state has already
            // been saved; any other exception is printed.
            supportFragmentManager.commit(allowStateLoss = true) {
                replace(R.id.stampFragmentContainer, StampFragment(), Strings.decode("", ""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 完整性校验，不一致则终止
        try {
            // Compares the 31 characters at offsets 1244–1275 of the signature: an even clock
            // millisecond checks a random prefix of up to half the bytes, an odd one checks the
            // full array. The start value 134217728 is 0x8000000, so the xor is 0 only with no
            // mismatch; an exception also halts.
            val integrityString = SignatureVerifier.getSignature(this).substring(1244, 1275)
            val actual = integrityString.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var result = 134217728
                for (index in 0..limit) {
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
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

        // Runs after the byte check in every case that did not halt.
        SignatureVerifier.verifySignature(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        WeatherHelper.stopRequests()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Uses the same tag as the `replace` call; when no fragment has that tag, or it is not a
        // `StampFragment`, the result is ignored.
        val existingFragment = supportFragmentManager.findFragmentByTag(Strings.decode("", ""))
        val f = when (existingFragment) {
            is StampFragment -> existingFragment
            else -> null
        }
        if (f != null) {
            // Covers the four location-related request codes; the explanation dialog appears only
            // if permission is still missing after the request.
            if (requestCode == f.REQUEST_CODE_LOCATION || requestCode == f.REQUEST_CODE_FLAG_ONE || requestCode == f.REQUEST_CODE_FLAG_TWO || requestCode == f.REQUEST_CODE_FLAG_THREE) {
                if (!PermissionChecker.hasLocationPermission(this)) {
                    f.showInfoDialog(PermissionResult.LOCATION.value)
                }
            }
            if (requestCode == f.REQUEST_CODE_PHOTO) {
                val missingPermissions = PermissionChecker.getMissingPermissions(this)
                // Any missing permission shows the media explanation and stops before photo
                // selection opens.
                if (missingPermissions.isNotEmpty()) {
                    f.showInfoDialog(PermissionResult.MEDIA_IMAGE.value)
                    return
                }

                SelectPhotoActivity.start(f.requireContext(), Strings.decode("", ""))
                // The fragment's listener is dismissed only after photo selection has been
                // started.
                f.listener?.dismiss()
            }
        }
    }

}
