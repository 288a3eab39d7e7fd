/*
 * Shows a screen that sells a one-time purchase to remove ads. onCreate reads the album flag from
 * the launching intent and checks the app signature. initListeners sets up the screen. When the
 * upgrade button is clicked, it logs events, checks the signature again, and starts the purchase
 * through AdsHelper. An observer on IapManager.removeAdsState sets result code 100 and closes the
 * screen once ads are removed. Analytics events are logged while listeners are set up, on each
 * click, on each resume and when the purchase succeeds.
 */
package timestamp.geotag.camera.gpsmapcamera.page.setting

import app.integrity.SignatureVerifier
import app.core2.EventValidator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.core.view.WindowCompat
import app.base.BaseActivity
import app.billing.AdsHelper
import app.billing.BillingManager
import app.billing3.IapManager
import app.settings.UserPrefs
import click.OnViewClickListener
import language.LanguageUtil
import java.util.Arrays
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

class RemoveAdsActivity : BaseActivity() {

    /**
     * Set in onCreate from the intent extra, and read only when the upgrade button is clicked, to
     * decide whether the album event is logged.
     */
    private var fromAlbum = false
    /**
     * Each view is looked up on first access. These are non-null types, so reading them before the
     * layout is inflated would throw.
     */
    private val statusBar: View by lazy { findViewById(R.id.status_bar) }
    private val closeIv: View by lazy { findViewById(R.id.close_iv) }
    private val container: View by lazy { findViewById(R.id.container) }
    private val cvPayOnce: View by lazy { findViewById(R.id.cv_pay_once) }
    private val ivRemoveAds: View by lazy { findViewById(R.id.iv_remove_ads) }
    private val tvRemoveAds: TextView by lazy { findViewById(R.id.tv_remove_ads) }
    val tvNoAds: TextView by lazy { findViewById(R.id.tv_no_ads) }
    val supportUs: TextView by lazy { findViewById(R.id.support_us) }
    private val supportUsDetail: View by lazy { findViewById(R.id.support_us_detail) }
    private val tvRemoveAdsPrice: TextView by lazy { findViewById(R.id.tv_remove_ads_price) }
    private val cvUpgradeNow: View by lazy { findViewById(R.id.cv_upgrade_now) }


    override fun getLayoutId(): Int = R.layout.activity_remove_ads

    override fun initViews(bundle: Bundle?) {
    }

    companion object {
        @JvmField
        val EXTRA_FROM_ALBUM: String = Strings.decode("", "")

        /**
         * Callers should start the screen with this intent so that onCreate can read the album
         * flag under EXTRA_FROM_ALBUM.
         */
        fun createIntent(context: FragmentActivity?, fromAlbum: Boolean): Intent {
            return Intent(context, RemoveAdsActivity::class.java).apply {
                putExtra(EXTRA_FROM_ALBUM, fromAlbum)
            }
        }
    }


    /**
     * Created lazily with this activity, so it is first built on the first upgrade click.
     */
    private val adsHelper: AdsHelper by lazy { AdsHelper(this) }

    override fun initListeners() {
        // Content draws behind the system bars, so the status bar spacer view is sized through
        // setStatusBarViewHeight.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setStatusBarViewHeight(statusBar)
        closeIv.run {
            // The close icon is turned 180 degrees for right-to-left languages.
            rotation = if (LanguageUtil.isRtlLanguage(this@RemoveAdsActivity)) 180f else 0f
            setOnClickListener { finish() }
        }
        cvUpgradeNow.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View) {
                val value = Strings.decode("", "")
                val activity = this@RemoveAdsActivity
                EventValidator.logEvent(activity, "remove ads_test", value)
                SignatureVerifier.verifySignature(activity)
                // Checks a slice of the signature against the expected bytes, sometimes only a random-length prefix
                try {
                    val signature = SignatureVerifier.getSignature(activity).substring(215, 246)
                    val actual = signature.toByteArray(Charsets.UTF_8)
                    val expected = "".toByteArray(Charsets.UTF_8)
                    // The parity of the current millisecond chooses between the partial compare
                    // and the full Arrays.equals compare.
                    if (System.currentTimeMillis() % 2 == 0L) {
                        // nextInt(n) returns 0 to n-1, and the loop compares indices 0 through
                        // limit inclusive. For a 31-byte slice, n is 15, so 1 to 15 bytes are
                        // compared.
                        val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                        var index = 0
                        var result = 0
                        while (true) {
                            if (index > limit) {
                                result = 134217728
                                break
                            }
                            if (actual[index] != expected[index]) {
                                result = 16
                                break
                            }
                            index++
                        }
                        // Only a run that passes limit with no mismatch sets result to 134217728
                        // (0x8000000), which makes the xor zero. A mismatch leaves 16, so halt is
                        // called.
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
                EventValidator.logEvent(activity, "click_setting", Strings.decode("", ""))
                EventValidator.logEvent(activity, "edit process", Strings.decode("", ""))
                // The purchase flow is not started from an activity that is already finishing or
                // destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.adsHelper.iapKey(activity)
                }
                if (activity.fromAlbum) {
                    val source = Strings.decode("", "")
                    EventValidator.logEvent(
                        activity, "Add album photos",
                        "click_" + (if (UserPrefs.getInstance(activity).isFirstOpen) "new" else "old") + "_" + source
                    )
                }
            }
        })

        tvRemoveAds.setText(getString(R.string.main_setting_remove_ads).replace("\n", ""))
        // Uses the store price for "remove.ads", or the fixed "$24.99" when the details are
        // missing or the price is empty.
        tvRemoveAdsPrice.setText(BillingManager.getSkuDetail("remove.ads")?.price?.takeIf { it.isNotEmpty() } ?: "$24.99")

        // The lifetime purchase went through: report back to the caller
        IapManager.removeAdsState.observe(this) { removed ->
                if (removed) {
                    val activity = this@RemoveAdsActivity
                    // setResult must come before finish, or the caller does not receive code 100.
                    activity.setResult(100)
                    activity.finish()
                    EventValidator.logEvent(activity, "remove ads_test", Strings.decode("", ""))
                    EventValidator.logEvent(activity, "edit process", Strings.decode("", ""))
                }
            }

        EventValidator.logEvent(this, "remove ads_test", Strings.decode("", ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromAlbum = intent.getBooleanExtra(EXTRA_FROM_ALBUM, false)
        // Checks a slice of the signature against the expected bytes, sometimes only a random-length prefix
        try {
            // Runs the same check as the click handler, but on characters 533 to 564 of the
            // signature. An exception, including a shorter signature, halts.
            val signature = SignatureVerifier.getSignature(this).substring(533, 564)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > limit) {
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
    }

    public override fun onResume() {
        super.onResume()
        // Logged on every resume, including the return from the purchase flow.
        EventValidator.logEvent(this, "edit process", Strings.decode("", ""))
    }

}
