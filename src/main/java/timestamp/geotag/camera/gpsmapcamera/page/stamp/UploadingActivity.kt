/*
 * Shows an image passed in by Uri while a native ad or a timed wait runs, and moves on through a
 * main-looper Handler whose messages go to UploadingHandlerCallback. initViews copies the Uri's
 * content into a cache file on the IO dispatcher; initListeners binds views, sizes the layout and
 * starts either the ad path (message 1) or the premium path (message 2). Message 2 can be queued
 * by a finished copy, the premium timer or a pending resume, and each of these checks
 * hasMessages(2) first so that only one is queued at a time. onDestroy detaches this activity from
 * the shared UploadingConfig.
 */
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
import app.billing3.IapManager
import app.address2.UploadingHandlerCallback
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import app.strings.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageUtil
import app.camera.media.MediaUriCopier
import app.integrity.SignatureVerifier
import app.integrity2.IntegrityChecker
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.R
import java.io.File

class UploadingActivity : EdgeToEdgeBaseActivity() {

    /**
     * Bound to the main looper, so handled messages run on the UI thread; the callback gets this
     * activity.
     */
    val handler = android.os.Handler(android.os.Looper.getMainLooper(), UploadingHandlerCallback(this))
    var containerView: View? = null
    var bannerContainer: LinearLayout? = null
    var loadingAnimation: LottieAnimationView? = null
    var previewImage: ImageView? = null
    var topSpacer: View? = null
    var bottomSpacer: View? = null
    var statusBarView: View? = null
    var arrowAnimation: LottieAnimationView? = null

    /**
     * Assigned on the IO thread before copying starts, so it names the target file even when the
     * copy fails.
     */
    var tempFile: File? = null
    var resultReady = false
    /**
     * Only read here; with resultReady it decides whether a finished copy queues message 2 at
     * once.
     */
    var resumedFlag = false
    var resumePending = false

    fun prepare() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_uploading
    }

    /**
     * Copies the image passed in the launch [android.content.Intent] into a cache file off the
     * main thread, then either marks the result ready or finishes the activity.
     */
    override fun initViews(savedInstanceState: android.os.Bundle?) {
        // Without a Uri nothing is copied and the activity stays open.
        val initialUri = intent?.getParcelableExtra<Uri?>(EXTRA_URI)
        if (initialUri != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // Named with the millisecond clock, so repeated launches do not overwrite each
                // other's files.
                val file = File(cacheDir, "temp_${System.currentTimeMillis()}")
                tempFile = file
                val copied = MediaUriCopier.copyMediaToFile(this@UploadingActivity, initialUri, file)
                // Returns to Main so that the flag writes, the handler calls and finish() happen
                // on the UI thread, in order with onResume.
                withContext(Dispatchers.Main) {
                    if (copied) {
                        resultReady = true
                        if (resumedFlag && !handler.hasMessages(2)) {
                            // A zero delay means the message is handled on the next pass of the
                            // main loop.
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
     * Binds views, starts the native ad via [UploadingConfig] unless [IapManager.isPremium],
     * schedules the handler messages, and loads the preview image with Glide.
     */
    override fun initListeners() {
        containerView = findViewById(R.id.uploading_container)
        bannerContainer = findViewById(R.id.uploading_ad_container)
        loadingAnimation = findViewById(R.id.uploading_loading)
        previewImage = findViewById(R.id.uploading_preview)
        topSpacer = findViewById(R.id.uploading_top_space)
        bottomSpacer = findViewById(R.id.uploading_bottom_space)
        statusBarView = findViewById(R.id.status_bar_view)
        arrowAnimation = findViewById(R.id.uploading_arrow)

        statusBarView?.let { setStatusBarViewHeight(it) }

        if (LanguageUtil.isRtlLanguage(this)) {
            // Mirrors the arrow animation horizontally for right-to-left languages.
            arrowAnimation?.scaleX = -1f
        }

        // A single try covers layout and ad setup, so an exception in any step skips all the steps
        // after it, including the message scheduling.
        try {
            adjustLayoutForAspect()
            if (!IapManager.isPremium()) {
                // The shared instance is created if it is absent before each use, so both the ad
                // load and the callback assignment use the same object.
                if (UploadingConfig.instance == null) {
                    UploadingConfig.instance = UploadingConfig(R.layout.layout_native_uploading)
                }
                UploadingConfig.instance!!.loadNativeAd(this)
                if (UploadingConfig.instance == null) {
                    UploadingConfig.instance = UploadingConfig(R.layout.layout_native_uploading)
                }
                UploadingConfig.instance!!.uploadHolder = RetryCallback(this)
                // The ad path schedules message 1 after 2.5 s, while the premium path below waits
                // 3 s for message 2.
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
                // Keeps a 375:280 aspect ratio; for example, a width of 1080 gives 1080 / 375 ×
                // 280 = 806.4, which truncates to 806.
                val heightPx = (widthPx / 375f * 280f).toInt()
                // Decodes at exactly that size and center-crops, so the image fills the box
                // without animating.
                Glide.with(this)
                    .load(previewUri)
                    .dontAnimate()
                    .override(widthPx, heightPx)
                    .centerCrop()
                    .into(image)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val source = Strings.decode("", "")
        // The label is show_new_ or show_old_, depending on the first-open flag, followed by the
        // decoded source.
        EventValidator.logEvent(
            this,
            "Add_album_photos",
            "show_${if (UserPrefs.getInstance(this).isFirstOpen) "new" else "old"}_$source"
        )
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Both checks run after the base onCreate.
        SignatureVerifier.verifySignature(this)
        IntegrityChecker.verifySignature(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The config is static and outlives this activity, so its callback and ad are cleared
            // before destroy; get() creates an instance if none exists, so this also runs on the
            // premium path.
            UploadingConfig.InstanceHolder.get(this).uploadHolder = null
            UploadingConfig.InstanceHolder.get(this).nativeAd = null
            UploadingConfig.InstanceHolder.get(this).destroy(this)
            bannerContainer?.let { container ->
                try {
                    // Has its own try, so a failure here is logged without affecting the config
                    // teardown.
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
        // Consumed once: the flag is cleared, and message 2 is queued after 1 s unless one is
        // already pending.
        if (resumePending) {
            resumePending = false
            if (!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 1000)
            }
        }
        // Logged on every resume, including the first.
        EventValidator.logEvent(this, "edit_process", Strings.decode("", ""))
    }

    /**
     * On tall screens (height/width > 2) shows the top/bottom spacers, otherwise hides them,
     * and sets the preview image's constraint flag to match.
     */
    fun adjustLayoutForAspect() {
        val displayMetrics = resources.displayMetrics
        // For example, 2400/1080 ≈ 2.22 shows the spacers, while 1920/1080 ≈ 1.78 hides them.
        if (displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels > 2.0f) {
            topSpacer?.visibility = View.VISIBLE
            bottomSpacer?.visibility = View.VISIBLE
            previewImage?.let { view ->
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                // 1 is ConstraintLayout's MATCH_CONSTRAINT_WRAP and 0 is MATCH_CONSTRAINT_SPREAD.
                lp.matchConstraintDefaultHeight = 1
                view.layoutParams = lp
            }
        } else {
            topSpacer?.visibility = View.GONE
            bottomSpacer?.visibility = View.GONE
            previewImage?.let { view ->
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.matchConstraintDefaultHeight = 0
                view.layoutParams = lp
            }
        }
    }

    /**
     * Used through the single launcher held in the companion.
     */
    class Launcher {
        /** Launches [UploadingActivity] with the given [uri] and [source] as extras. */
        fun start(context: Context, uri: Uri, source: String) {
            val intent = Intent(context, UploadingActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }
    }

    /**
     * The keys are shared by Launcher.start and the reads in initViews and initListeners, so the
     * writer and the reader always match.
     */
    companion object {
        @JvmField
        val EXTRA_URI = Strings.decode("", "")
        @JvmField
        val EXTRA_SOURCE = Strings.decode("", "")
        val launcher = Launcher()
    }
}
