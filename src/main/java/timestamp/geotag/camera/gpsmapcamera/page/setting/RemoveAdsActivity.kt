package timestamp.geotag.camera.gpsmapcamera.page.setting

import actions.BackClickListener
import album.AlbumPrefs
import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseActivity
import billing.ActionCallback
import billing.AdsHelper
import billing.AdsManager
import billing.PriceFormatter
import checksum.ChecksumValidator
import integrity.IntegrityChecker
import java.util.Arrays
import layout.StatusBarRunnable
import listener.ViewClickListener
import premium.AdResultHandler
import screen.ScreenUtils
import settings.SettingsInitializer
import strings.StringDecoder
import timestamp.geotag.camera.gpsmapcamera.R
import ui.EdgeToEdgeHelper
import verify.AppVerifier

class RemoveAdsActivity : BaseActivity() {

    private var fromAlbum = false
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

    override fun onBundleReady(bundle: Bundle?) {
    }

    companion object {
        @JvmField
        val EXTRA_FROM_ALBUM: String = StringDecoder.decode("", "")

        fun createIntent(context: FragmentActivity?, fromAlbum: Boolean): Intent {
            return Intent(context, RemoveAdsActivity::class.java).apply {
                putExtra(EXTRA_FROM_ALBUM, fromAlbum)
            }
        }
    }


    private val adsHelper: AdsHelper by lazy { AdsHelper(this) }

    override fun setupViews() {
        EdgeToEdgeHelper.enable(this)
        setStatusBarViewHeight(statusBar)
        ScreenUtils.init(this)
        val densityDpi = resources.displayMetrics.densityDpi
        container.post(StatusBarRunnable(densityDpi, this, this))
        closeIv.run {
            rotation = if (ScreenUtils.isRtl(this@RemoveAdsActivity)) 180f else 0f
            setOnClickListener(BackClickListener(this@RemoveAdsActivity, 8))
        }
        cvUpgradeNow.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                val value = StringDecoder.decode("", "")
                val activity = this@RemoveAdsActivity
                Analytics.logEvent(activity, "remove ads_test", value)
                ChecksumValidator.validate(activity)
                // Checks a slice of the signature against the expected bytes, sometimes only a random-length prefix
                try {
                    val signature = IntegrityChecker.signature(activity).substring(215, 246)
                    val actual = signature.toByteArray(Charsets.UTF_8)
                    val expected = "".toByteArray(Charsets.UTF_8)
                    if (System.currentTimeMillis() % 2 == 0L) {
                        val limit = IntegrityChecker.randomIndex(actual.size / 2)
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
                            IntegrityChecker.fail()
                        }
                    } else if (!Arrays.equals(expected, actual)) {
                        IntegrityChecker.fail()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    IntegrityChecker.fail()
                }
                Analytics.logEvent(activity, "click_setting", StringDecoder.decode("", ""))
                Analytics.logEvent(activity, "edit process", StringDecoder.decode("", ""))
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.adsHelper.iapKey(activity)
                }
                if (activity.fromAlbum) {
                    val source = StringDecoder.decode("", "")
                    Analytics.logEvent(
                        activity, "Add album photos",
                        "click_" + (if (AlbumPrefs.getInstance(activity).isNewUser()) "new" else "old") + "_" + source
                    )
                }
            }
        })

        tvRemoveAds.setText(getString(R.string.main_setting_remove_ads).replace("\n", ""))
        tvRemoveAdsPrice.setText(PriceFormatter.priceText(this))

        AdsManager.getInstance(this).purchaseCallbacks[StringDecoder.decode("", "")] =
            object : ActionCallback {
                override fun onAction() {
                    val activity = this@RemoveAdsActivity
                    AdResultHandler.onAdsRemoved(activity)
                    activity.setResult(100)
                    activity.finish()
                    Analytics.logEvent(activity, "remove ads_test", StringDecoder.decode("", ""))
                    Analytics.logEvent(activity, "edit process", StringDecoder.decode("", ""))
                }
            }

        Analytics.logEvent(this, "remove ads_test", StringDecoder.decode("", ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromAlbum = intent.getBooleanExtra(EXTRA_FROM_ALBUM, false)
        // Checks a slice of the signature against the expected bytes, sometimes only a random-length prefix
        try {
            val signature = AppVerifier.signature(this).substring(533, 564)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = AppVerifier.randomIndex(actual.size / 2)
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
                    AppVerifier.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                AppVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppVerifier.fail()
        }
        SettingsInitializer.initialize(this)
    }

    public override fun onResume() {
        super.onResume()
        Analytics.logEvent(this, "edit process", StringDecoder.decode("", ""))
    }

}
