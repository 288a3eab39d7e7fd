package timestamp.geotag.camera.gpsmapcamera.page.setting

import app.action.ClickHandler
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base.EdgeToEdgeBaseActivity
import callbacks.RestoreCallback
import checksum.ChecksumGuard
import gdpr.GdprUtil
import java.util.Arrays
import kotlin.jvm.internal.Ref
import listeners.ActivityClickListener
import listeners.CancelClickListener
import app.callback.ComponentAccessor
import app.callback.ViewAccessor
import signature.SignatureGuard
import timestamp.geotag.camera.gpsmapcamera.R

class PrivacyPolicyActivity : EdgeToEdgeBaseActivity() {

    private val statusBarView: Lazy<View> = lazy(ViewAccessor(this, 16))

    private val closeButton: Lazy<View> = lazy(ComponentAccessor(this, 13))

    companion object {
        const val defaultValue = 0
    }

    public override fun getLayoutResId(): Int {
        return R.layout.activity_privacy_policy
    }

    public override fun readExtras(intent: Bundle?) {}

    public override fun setupViews() {
        setStatusBarViewHeight(statusBarView.value)
        val view1: View = findViewById(R.id.tv_privacy)
        view1.setOnClickListener(CancelClickListener(this, 5))
        val view2: View = findViewById(R.id.tv_agreement)
        view2.setOnClickListener(ActivityClickListener(this, 4))
        val subscribe: Lazy<View> = closeButton
        subscribe.value.setOnClickListener(ClickHandler(this, 3))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            val handler = GdprUtil.handler
            val restoreCallback = RestoreCallback(Ref.ObjectRef(), this)
            val sharedPreferences: SharedPreferences =
                getSharedPreferences(getPackageName() + "_preferences_" + GdprUtil.preferencesSuffix, 0)
            if (!sharedPreferences.getAll().isEmpty()) {
                GdprUtil.restorePreferences(restoreCallback, this)
            }
        }

        // Integrity check against the checksum; any mismatch or error ends in fail()
        try {
            val actual: ByteArray = ChecksumGuard.checksum(this).substring(1687, 1718).toByteArray()
            val expected: ByteArray = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compares only a randomly sized prefix
                val last: Int = ChecksumGuard.random.nextInt(actual.size / 2)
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
                    ChecksumGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                ChecksumGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChecksumGuard.fail()
        }

        // Same check against the signature
        try {
            val actual: ByteArray = SignatureGuard.signature(this).substring(2763, 2794).toByteArray()
            val expected: ByteArray = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last: Int = SignatureGuard.random.nextInt(actual.size / 2)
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
                    SignatureGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureGuard.fail()
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_stop, R.anim.slide_out_right)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onBackAction() {
        finish()
        overridePendingTransition(R.anim.slide_in_stop, R.anim.slide_out_right)
    }
}
