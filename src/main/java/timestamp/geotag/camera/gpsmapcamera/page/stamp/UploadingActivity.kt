package timestamp.geotag.camera.gpsmapcamera.page.stamp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core2.EventValidator
import app.base.EdgeToEdgeBaseActivity
import billing.BillingManager
import app.address2.UploadingHandlerCallback
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import decoder.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageUtil
import app.camera.media.MediaUriCopier
import reset.ResetGuard
import security.SecurityGuard
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.R
import java.io.File

class UploadingActivity : EdgeToEdgeBaseActivity() {

    val handler = android.os.Handler(android.os.Looper.getMainLooper(), UploadingHandlerCallback(this))
    var containerView: View? = null
    var bannerContainer: LinearLayout? = null
    var loadingAnimation: LottieAnimationView? = null
    var previewImage: ImageView? = null
    var topSpacer: View? = null
    var bottomSpacer: View? = null
    var statusBarView: View? = null
    var arrowAnimation: LottieAnimationView? = null

    var tempFile: File? = null
    var resultReady = false
    var resumedFlag = false
    var resumePending = false

    override fun prepare() {
    }

    override fun getLayoutId(): Int {
        return R.layout.WALD
    }

    /**
     * Copies the image passed in the launch [android.content.Intent] into a cache file off the
     * main thread, then either marks the result ready or finishes the activity.
     */
    override fun initData(savedInstanceState: android.os.Bundle?) {
        val initialUri = intent?.getParcelableExtra<Uri?>(EXTRA_URI)
        if (initialUri != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val file = File(cacheDir, "temp_${System.currentTimeMillis()}")
                tempFile = file
                val copied = MediaUriCopier.copyMediaToFile(this@UploadingActivity, initialUri, file)
                withContext(Dispatchers.Main) {
                    if (copied) {
                        resultReady = true
                        if (resumedFlag && !handler.hasMessages(2)) {
                            handler.sendEmptyMessageDelayed(2, 0)
                        }
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Binds views, starts the native ad via [UploadingConfig] unless [BillingManager.isPro],
     * schedules the handler messages, and loads the preview image with Glide.
     */
    override fun initListeners() {
        containerView = findViewById(R.id.EPPR)
        bannerContainer = findViewById(R.id.IDZG)
        loadingAnimation = findViewById(R.id.WDLH)
        previewImage = findViewById(R.id.mkiv)
        topSpacer = findViewById(R.id.ODER)
        bottomSpacer = findViewById(R.id.EODC)
        statusBarView = findViewById(R.id.ORKV)
        arrowAnimation = findViewById(R.id.EOJY)

        statusBarView?.let { setStatusBarViewHeight(it) }

        if (LanguageUtil.isRtlLanguage(this)) {
            arrowAnimation?.scaleX = -1f
        }

        try {
            adjustLayoutForAspect()
            if (!BillingManager.isPro()) {
                if (UploadingConfig.instance == null) {
                    UploadingConfig.instance = UploadingConfig(R.layout.dyAM)
                }
                UploadingConfig.instance!!.loadAd(this)
                if (UploadingConfig.instance == null) {
                    UploadingConfig.instance = UploadingConfig(R.layout.dyAM)
                }
                UploadingConfig.instance!!.uploadHolder = RetryCallback(this)
                handler.sendEmptyMessageDelayed(1, 2500L)
            } else {
                loadingAnimation?.visibility = View.GONE
                bannerContainer?.visibility = View.GONE
                if (!handler.hasMessages(2)) {
                    handler.sendEmptyMessageDelayed(2, 3000L)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val previewUri = intent?.getParcelableExtra<Uri>(EXTRA_URI)
        try {
            previewImage?.let { image ->
                val widthPx = resources.displayMetrics.widthPixels
                val heightPx = (widthPx / 375f * 280f).toInt()
                Glide.with(this)
                    .load(previewUri)
                    .m()
                    .override(widthPx, heightPx)
                    .centerCrop()
                    .into(image)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val source = StringDecoder.decode("", "")
        EventValidator.logEvent(
            this,
            "Add_album_photos",
            "show_${if (UserPrefs.getInstance(this).isFirstOpen()) "new" else "old"}_$source"
        )
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        ResetGuard.check(this)
        SecurityGuard.check(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            UploadingConfig.InstanceHolder.get(this).uploadHolder = null
            UploadingConfig.InstanceHolder.get(this).nativeAd = null
            UploadingConfig.InstanceHolder.get(this).destroy(this)
            bannerContainer?.let { container ->
                try {
                    container.removeAllViews()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumePending) {
            resumePending = false
            if (!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 1000)
            }
        }
        EventValidator.logEvent(this, "edit_process", StringDecoder.decode("", ""))
    }

    /**
     * On tall screens (height/width > 2) shows the top/bottom spacers, otherwise hides them,
     * and sets the preview image's constraint flag to match.
     */
    fun adjustLayoutForAspect() {
        val displayMetrics = resources.displayMetrics
        if (displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels > 2.0f) {
            topSpacer?.visibility = View.VISIBLE
            bottomSpacer?.visibility = View.VISIBLE
            previewImage?.let { view ->
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.K = 1
                view.layoutParams = lp
            }
        } else {
            topSpacer?.visibility = View.GONE
            bottomSpacer?.visibility = View.GONE
            previewImage?.let { view ->
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.K = 0
                view.layoutParams = lp
            }
        }
    }

    class Launcher {
        /** Launches [UploadingActivity] with the given [uri] and [source] as extras. */
        fun start(context: Context, uri: Uri, source: String) {
            val intent = Intent(context, UploadingActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmField
        val EXTRA_URI = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        val launcher = Launcher()
    }
}
