/*
 * Shows a privacy settings screen with three actions. One row opens the policy page through
 * PolicyCompatActivity.startPolicy, another reopens the consent form through ConsentManager, and a
 * close button uses a ClickHandler. In onCreate, GDPR settings are restored from a backup
 * preferences file when the activity is recreated. It then runs two checks that compare slices of
 * SignatureVerifier.getSignature against expected bytes and call SignatureVerifier.halt on a
 * mismatch or an exception. The home-up button and back both finish with a slide-out-right
 * animation.
 */
package timestamp.geotag.camera.gpsmapcamera.page.setting

import app.integrity.SignatureVerifier
import app.action.ClickHandler
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base.EdgeToEdgeBaseActivity
import consent.ConsentManager
import gdpr.GdprUtil
import java.util.Arrays
import app.callback.ComponentAccessor
import app.callback.ViewAccessor
import timestamp.geotag.camera.gpsmapcamera.R

class PrivacyPolicyActivity : EdgeToEdgeBaseActivity() {

    /**
     * Both views are resolved through accessor objects on first use, which happens in
     * initListeners.
     */
    private val statusBarView: Lazy<View> = lazy { ViewAccessor(this, 16).invoke() as View }

    private val closeButton: Lazy<View> = lazy { ComponentAccessor(this, 13).invoke() as View }

    companion object {
        const val defaultValue = 0
    }

    public override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    /**
     * Nothing is set up here, and all wiring happens in initListeners.
     */
    public override fun initViews(intent: Bundle?) {}

    public override fun initListeners() {
        setStatusBarViewHeight(statusBarView.value)
        val view1: View = findViewById(R.id.tv_privacy)
        view1.setOnClickListener {
            // The subtitle is empty, and the weather_text_1 color becomes the policy page's action
            // bar background.
            PolicyCompatActivity.startPolicy(this, getString(R.string.privacy_policy), "", getColor(R.color.weather_text_1))
        }
        val view2: View = findViewById(R.id.tv_agreement)
        view2.setOnClickListener { ConsentManager.getInstance().showConsentForm(this) }
        val subscribe: Lazy<View> = closeButton
        subscribe.value.setOnClickListener(ClickHandler(this, 3))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restoring happens only on recreation with saved state, and only if the preferences file
        // named from the package name plus GdprUtil.backupTag holds at least one entry.
        if (savedInstanceState != null) {
            val sharedPreferences: SharedPreferences =
                getSharedPreferences(getPackageName() + "_preferences_" + GdprUtil.backupTag, 0)
            if (!sharedPreferences.getAll().isEmpty()) {
                GdprUtil.restoreSettings(this)
            }
        }

        // Integrity check against the checksum; any mismatch or error ends in fail()
        try {
            val actual: ByteArray = SignatureVerifier.getSignature(this).substring(1687, 1718).toByteArray()
            val expected: ByteArray = "".toByteArray()
            // The parity of the clock picks the mode: an even millisecond value compares a random
            // prefix, and an odd one compares the whole arrays with Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compares only a randomly sized prefix
                val last: Int = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                // result stays 16 on an early mismatch and becomes 134217728 (equal to 0x8000000)
                // only when indices 0 through last all matched. If actual holds 31 bytes,
                // nextInt(15) puts last in 0..14.
                var result = 16
                var index = 0
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        break
                    }
                    index++
                }
                // XOR with 0x8000000 gives zero only for the match value, so any early break
                // reaches halt.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            // Any exception, such as an out-of-range substring or array index, also ends in halt.
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        // Same check against the signature
        try {
            // This uses a different 31-character slice with the same prefix-or-full comparison as
            // the first block.
            val actual: ByteArray = SignatureVerifier.getSignature(this).substring(2763, 2794).toByteArray()
            val expected: ByteArray = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last: Int = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var result = 16
                var index = 0
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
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
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow exits with the same animation as onBackAction.
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_stop, R.anim.slide_out_right)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onBackAction() {
        // Finishing before overridePendingTransition applies the slide-out-right animation to this
        // exit.
        finish()
        overridePendingTransition(R.anim.slide_in_stop, R.anim.slide_out_right)
    }
}
