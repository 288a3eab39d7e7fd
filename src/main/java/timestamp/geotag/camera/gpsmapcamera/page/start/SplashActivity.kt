/*
 * Runs the app's launch screen. initViews resets shared ad and index state, starts the SDKs,
 * routes splash ad callbacks to the open-ad or interstitial loader and starts background startup
 * tasks. initListeners then either shows a blocking dialog when Decoder is not loaded, or measures
 * free storage and passes it to storageCheck, which posts nextPageRunnable after a computed delay
 * or after a low-storage dialog. nextPageRunnable calls hideSplashAd(true), which runs
 * launchMainFlow to open language selection, home or subscribe and finish. onResume also calls
 * hideSplashAd(false), and every delayed task goes through mainHandler, which onDestroy clears.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ltd.inston.decode.Decoder
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.BigQuickShotWidgetProvider
import timestamp.geotag.camera.gpsmapcamera.page.widget.SmallQuickShotWidgetProvider
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import app.base.TimedPageActivity
import app.core2.AppContextHolder
import app.core2.EventTracker
import app.settings.AdLoadState
import app.settings.UserPrefs
import prefs.PrefsHolder
import app.billing3.IapManager
import gdpr.GdprUtil
import ads.init.InitializationCallbackListener
import ads.splash.SplashActivityRef
import ads.splash.PageAdManager
import ads.manager.AdConfig
import adloader.OpenAdController as OpenAdLoader
import ads.config.InterstitialListenerAdapter
import ads.InterstitialAdLoader
import adapter.OpenAdListenerAdapter
import bootstrap.SdkBootstrap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.AmountConfirmDialog
import listeners.NegativeClickListener
import listeners.PositiveClickListener
import splash.SplashAdCallback
import splash.StartupTasks
import stats.StatsSdk
import util.AdUnits
import util.CachedIndexes
import util.LaunchFlags
import util.launchJob
import util.launchTask

/**
 * Registers itself as SplashActivityRef.instance in initViews and clears that reference in
 * onDestroy, so code holding SplashActivityRef reaches only a live splash.
 */
class SplashActivity : TimedPageActivity(), SplashActivityRef {

    /**
     * Set in initListeners only when Decoder is loaded; while it stays 0, goToNextPage sees a huge
     * elapsed time and waits no extra time.
     */
    var startTime = 0L
    /**
     * Updated on every focus change; focusPending is cleared at the same point.
     */
    var windowFocused = false
    var focusPending = false
    var loaded = false
    var destroyed = false

    /**
     * Restored in initViews and saved in onSaveInstanceState; onResume treats a gap of more than
     * 500 ms from it as a timeout, so with the default 0 the first onResume always takes that
     * branch.
     */
    var startShowSplashAdTime: Long = 0
    /**
     * While false, hideSplashAd(false) returns at once; hideSplashAd clears it again once it
     * starts the main flow. It survives recreation through the saved state.
     */
    var hasShowSplashAd = false

    /**
     * Minimum time on screen used by goToNextPage, and the whole delay before moving on for
     * premium users in storageCheck.
     */
    private val minSplashDuration = 2000L

    var navigated: Boolean = false
    /**
     * Set in onStart; each navigation falls back to the application context when this is null or
     * its referent has been collected.
     */
    var activityRef: WeakReference<SplashActivity>? = null

    /**
     * Main-looper handler for nextPageRunnable and focusRunnable; onDestroy removes everything
     * posted to it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Passes true so hideSplashAd skips its splash-ad checks and always starts the main flow.
     */
    private val nextPageRunnable by lazy {
        Runnable { hideSplashAd(true) }
    }

    private val lottieView: LottieAnimationView? by lazy { findViewById(R.id.lottieView) }
    private val splashView: View by lazy { findViewById(R.id.splashView) }
    private val contentView: View? by lazy { findViewById(R.id.contentView) }
    val adContainer: View? by lazy { findViewById(R.id.adContainer) }
    val mBottomSpace: View by lazy { findViewById(R.id.bottomSpace) }

    /**
     * Starts the Lottie animation; onWindowFocusChanged posts it either at once or after a
     * device-specific delay.
     */
    private val focusRunnable = Runnable {
        lottieView?.playAnimation()
    }

    /**
     * The check runs on Dispatchers.IO. When it returns true, this opens SelectLanguageActivity
     * with the splash transition, finishes, and returns true so launchMainFlow goes no further;
     * otherwise it returns false and does not navigate.
     */
    suspend fun checkLanguagePage(): Boolean {
        val needSelectLanguage = withContext(Dispatchers.IO) {
            StartupTasks.needSelectLanguage()
        }
        if (needSelectLanguage) {
            val activity = activityRef?.get()
            val context: Context = activity ?: AppContextHolder.appContext
            SelectLanguageActivity.start(context, null, 6)
            overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit)
            finish()
            return true
        }
        return false
    }

    /**
     * Returns false without navigating when canLeaveSplash says no, which leaves the splash open.
     * Otherwise premium users go to HomeActivity and everyone else to SubscribeActivity; both
     * paths finish and return true.
     */
    suspend fun checkHomeOrSubscribe(): Boolean {
        val canLeave = withContext(Dispatchers.IO) {
            StartupTasks.canLeaveSplash(this@SplashActivity)
        }
        if (!canLeave) {
            return false
        }
        val isVip = withContext(Dispatchers.IO) {
            IapManager.isPremium()
        }
        if (isVip) {
            val activity = activityRef?.get()
            val context: Context = activity ?: AppContextHolder.appContext
            HomeActivity.start(context, "from_splash", true)
            overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit)
            finish()
            return true
        }
        val activity = activityRef?.get()
        val context: Context = activity ?: AppContextHolder.appContext
        SubscribeActivity.start(context, "openapp")
        overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit)
        finish()
        return true
    }

    /**
     * Asks both the big and the small quick-shot widget to refresh, each using the activity or the
     * application context.
     */
    private fun updateWidgets() {
        val activity = activityRef?.get()
        val context: Context = activity ?: AppContextHolder.appContext
        BigQuickShotWidgetProvider.updater.requestUpdate(context)
        val smallActivity = activityRef?.get()
        val smallContext: Context = smallActivity ?: AppContextHolder.appContext
        SmallQuickShotWidgetProvider.SmallWidgetUpdater.requestUpdate(smallContext)
    }

    /**
     * Waits until the lifecycle is resumed, then posts nextPageRunnable so the total time since
     * startTime reaches at least minSplashDuration. For example, elapsed 1500 gives a delay of
     * 500, elapsed 2500 gives 0, and elapsed 0 or negative (clock moved back) also gives 0.
     */
    fun goToNextPage() {
        lifecycleScope.launchWhenResumed {
            if (!isFinishing && !isDestroyed) {
                // Keep the splash visible for at least minSplashDuration
                val elapsed = System.currentTimeMillis() - startTime
                val delay = if (1L <= elapsed) {
                    if (elapsed < minSplashDuration) minSplashDuration - elapsed else 0L
                } else {
                    0L
                }
                getHandler().postDelayed(nextPageRunnable, delay)
            }
        }
    }

    /**
     * Language selection takes priority; the home or subscribe check runs only when no language
     * page was opened.
     */
    fun launchMainFlow() {
        launchJob(lifecycleScope) {
            if (!checkLanguagePage()) {
                checkHomeOrSubscribe()
            }
        }
    }

    fun getHandler(): Handler {
        return mainHandler
    }

    override fun onNextClicked() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Runs on every creation, including recreation. Steps guarded by savedInstanceState == null
     * run only on a fresh launch.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        startShowSplashAdTime = savedInstanceState?.getLong("startShowSplashAdTime", 0) ?: 0
        hasShowSplashAd = savedInstanceState?.getBoolean("has_show_splash_ad", false) ?: false
        IapManager.initIAB()
        GdprUtil.shouldShowSettings(this)

        // The flag is set before the call, so PageAdManager.init is tried at most once per process
        // even if it throws, and the throw is swallowed.
        if (!BaseApplication.sdkInitialized) {
            BaseApplication.sdkInitialized = true
            try {
                PageAdManager.init(BaseApplication.instance!!, AdUnits.ids, AdUnits.options)
            } catch (e: Throwable) {
            }
        }
        SplashActivityRef.instance = this
        // All four shared indexes go back to -1 each time the splash is created.
        CachedIndexes.lastIndex = -1
        CachedIndexes.pendingIndex = -1
        CachedIndexes.selectedIndex = -1
        CachedIndexes.savedIndex = -1
        // On a fresh launch only, increments openCount and stores the launch info as JSON under
        // ps_oad. For example, an openCount of 3 becomes 4 and is written as OAN 4.
        if (savedInstanceState == null) {
            val prefs = UserPrefs.get(this@SplashActivity)
            prefs.launchInfo.openCount += 1
            val oldEntry = PrefsHolder.get(prefs.applicationContext)
            val data = prefs.launchInfo
            val json = JSONObject()
            json.put("F_V_C", data.firstVersionCode)
            json.put("FT", data.firstTime)
            json.put("OAN", data.openCount)
            oldEntry.putString("ps_oad", json.toString())
        }
        val statsConfig = StatsSdk.Config()
        statsConfig.appCode = 42
        try {
            StatsSdk.init(this, statsConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If SdkBootstrap.prepare throws, MobileAds.initialize is skipped, because the outer catch
        // takes over.
        try {
            SdkBootstrap.prepare(this)
            try {
                MobileAds.initialize(
                    this@SplashActivity,
                    InitializationCallbackListener()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        LocationService.ServiceStarter.start(this)
        LaunchFlags.handled = false
        LaunchFlags.pending = false

        // Route splash ad events to whichever ad loader is active
        val adCallback = SplashAdCallback(this)
        // Only one loader receives the splash callback, chosen by AdConfig.useOpenAd; the open-ad
        // loader instance is created first if it does not exist.
        if (AdConfig.useOpenAd(this)) {
            if (OpenAdLoader.instance == null) {
                OpenAdLoader.instance = OpenAdLoader()
            }
            OpenAdLoader.instance!!.listener = OpenAdListenerAdapter(adCallback)
        } else {
            InterstitialAdLoader.listener = InterstitialListenerAdapter(adCallback)
        }
        // Each startup task is started by its own launchTask call tied to lifecycleScope.
        launchTask(lifecycleScope) {
            StartupTasks.initRemoteConfig()
        }
        try {
            launchTask(lifecycleScope) {
                StartupTasks.preloadAds(this@SplashActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        launchTask(lifecycleScope) {
            StartupTasks.syncPurchases()
        }
        launchTask(lifecycleScope) {
            updateWidgets()
        }
        launchTask(lifecycleScope) {
            StartupTasks.checkConsent(this@SplashActivity)
        }
        // Resets every field of the shared ad load state to its empty value before the splash_page
        // ad is requested, so values from an earlier load do not carry into this one.
        val loadState = AdLoadState.get(this)
        loadState.isLoading = false
        loadState.ad = null
        loadState.loadTime = 0L
        loadState.isShown = false
        loadState.isShowing = false
        loadState.message = ""
        loadState.errorCode = -1
        loadState.listener = null
        loadState.adUnitId = ""
        loadState.isClicked = false
        // Requests the splash_page ad here; onResume asks the same loader to show it.
        PageAdManager.loader?.load("splash_page", false) { }
    }

    override fun getPageEventId(): String {
        return "1_null_splash"
    }

    override fun initListeners() {
        FirebaseAnalytics.getInstance(AppContextHolder.appContext).a().addOnCompleteListener { }
        GlobalScope.launch(Dispatchers.IO) {
            StartupTasks.cleanCache()
        }

        // Moves splashView up by splash_animation_top_offset using a negative top margin. The cast
        // requires the layout params to be LinearLayout.LayoutParams.
        val params = splashView.layoutParams
        val topOffset =
            getResources().getDimension(R.dimen.splash_animation_top_offset)
        (params as LinearLayout.LayoutParams).topMargin = -topOffset.toInt() // Offset upwards

        splashView.layoutParams = params

        // Normal startup runs only when Decoder is loaded. Otherwise a non-cancelable dialog is
        // shown, and nothing in this method schedules the next page.
        if (Decoder.loaded) {
            startTime = System.currentTimeMillis()
            launchTask(lifecycleScope) {
                // Converts free bytes on the data partition to MB; for example, 52,428,800 bytes /
                // 1024 / 1024 = 50. Any exception or error yields 0, which makes storageCheck show
                // the low-storage dialog.
                val available = try {
                    val dataDirectory = Environment.getDataDirectory()
                    val availableBytes = StatFs(dataDirectory.path).availableBytes
                    availableBytes / 1024f / 1024f
                } catch (e: Exception) {
                    e.printStackTrace()
                    0f
                } catch (e: Error) {
                    e.printStackTrace()
                    0f
                }
                // storageCheck posts to the handler and may show a dialog, so it is called on the
                // main dispatcher.
                withContext(Dispatchers.Main) {
                    storageCheck(available)
                }
            }
        } else {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setMessage(R.string.splash_dialog_text)
            builder.setPositiveButton(R.string.splash_dialog_positive, PositiveClickListener(this))
            builder.setNegativeButton(R.string.splash_dialog_negative, NegativeClickListener())
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * Cancels the animation only while it is running and ignores any exception; onDestroy calls
     * it.
     */
    fun stopLottieAnimation() {
        try {
            val currentLottie = lottieView
            currentLottie?.let {
                if (it.isAnimating) {
                    it.cancelAnimation()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Below 10 MB, the confirm dialog's callback calls goToNextPage, which still honours
     * minSplashDuration. Otherwise the next page is posted after a delay: minSplashDuration for
     * premium users, and the ad delay for everyone else.
     */
    private fun storageCheck(availableSizeInMB: Float) {
        if (availableSizeInMB < 10) {
            val activity = activityRef?.get()
            val context: Context = activity ?: AppContextHolder.appContext

            AmountConfirmDialog.showAmountConfirm(context, availableSizeInMB) {
                goToNextPage()
            }
        } else {
            val delay: Long
            if (!IapManager.isPremium()) {
                val adConfig = AdConfig.get()
                var loadDelay = 300000L
                // A delayLoadTime of -1 means not yet read. The stored config is then parsed once
                // and delay_load_time_8 is cached, with a default of 300000 when the key is
                // absent.
                if (adConfig.delayLoadTime == -1L) {
                    try {
                        val configJson = AdConfig.readConfig(this)
                        if (!TextUtils.isEmpty(configJson)) {
                            val json = JSONObject(configJson)
                            json.optInt("show_interval", 300000)
                            json.optInt("show_ad", 0)
                            adConfig.delayLoadTime = json.optLong("delay_load_time_8", 300000L)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val configuredDelay = adConfig.delayLoadTime
                // If the config is empty or fails to parse, delayLoadTime stays -1 and the delay
                // stays 300000 ms.
                if (configuredDelay != -1L) {
                    loadDelay = configuredDelay
                }
                delay = loadDelay
            } else {
                delay = minSplashDuration
            }
            getHandler().postDelayed(nextPageRunnable, delay)
        }
    }

    /**
     * With isResume false, this returns when no splash ad has been shown. When the activity is not
     * stopped, it also reads and clears wasExcludedActivity and returns if that flag was set.
     * Otherwise, and always with isResume true, it makes adContainer visible, clears
     * hasShowSplashAd and starts the main flow.
     */
    fun hideSplashAd(isResume: Boolean) {
        try {
            if (!isResume) {
                if (!hasShowSplashAd) {
                    return
                }
                if (!stopped) {
                    val wasExcluded = OpenAdManager.wasExcludedActivity
                    OpenAdManager.wasExcludedActivity = false
                    if (wasExcluded) {
                        return
                    }
                }
            }
            adContainer?.let {
                try {
                    it.visibility = View.VISIBLE
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
            hasShowSplashAd = false
            launchMainFlow()
        } catch (e: Exception) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }

            launchMainFlow()
        }
    }

    /**
     * Removes all pending handler posts so nextPageRunnable and focusRunnable cannot run after
     * destruction. It then clears the shared references and loader listeners that hold callbacks
     * bound to this activity.
     */
    override fun onDestroy() {
        stopLottieAnimation()
        getHandler().removeCallbacksAndMessages(null)
        SplashActivityRef.instance = null
        if (OpenAdLoader.instance == null) {
            OpenAdLoader.instance = OpenAdLoader()
        }
        OpenAdLoader.instance!!.listener = null
        InterstitialAdLoader.listener = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Shows the ad that initViews requested under splash_page and logs the splash_show event
        // on every resume.
        PageAdManager.loader?.show("splash_page") { }
        EventTracker.log(this, "newuser", "splash_show")

        // The absolute value counts a gap in either direction; for example, with
        // startShowSplashAdTime at 0 the gap is the current time, so hideSplashAd(false) runs and
        // its own checks decide whether to continue.
        val isTimeOut = Math.abs(System.currentTimeMillis() - startShowSplashAdTime) > 500
        if (isTimeOut) {
            hideSplashAd(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("has_show_splash_ad", hasShowSplashAd)
        outState.putLong("startShowSplashAdTime", startShowSplashAdTime)
    }

    override fun onStart() {
        super.onStart()
        // Refreshed on every start, so navigation can use this activity as its context.
        activityRef = WeakReference<SplashActivity>(this)
    }

    /**
     * On most devices focusRunnable is posted at once on every focus change, whether focus is
     * gained or lost. Oppo, vivo, realme and oneplus on API 30 to 32, and meizu at any API level,
     * take the delayed path instead.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        focusPending = false
        windowFocused = hasFocus

        val sdkInt = Build.VERSION.SDK_INT
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        val isProblematicRange = sdkInt in 30..32
        val isProblematicManufacturer = manufacturer in listOf(
            "oppo", "vivo", "realme", "oneplus"
        )
        val shouldWorkaround = isProblematicRange && isProblematicManufacturer
        // These devices only run the focus task after a delay once focused
        if (!shouldWorkaround && !manufacturer.equals("meizu")) {
            getHandler().post(focusRunnable)
            return
        }
        // For example, a vivo phone on API 31 that gains focus waits 2500 ms, while any other
        // device on the delayed path waits 1000 ms. Losing focus cancels a pending start.
        if (hasFocus) {
            val deviceManu = Build.MANUFACTURER.lowercase(Locale.getDefault())
            if (deviceManu == "vivo") {
                getHandler().postDelayed(focusRunnable, 2500)
                return
            }
            getHandler().postDelayed(focusRunnable, 1000)
        } else {
            getHandler().removeCallbacks(focusRunnable)
        }
    }

    /**
     * Keeps the layout clear of the system bars by padding the first child of the content view
     * with the system-bar insets. Transient bars can be revealed by swiping, and nothing happens
     * when the content view is missing.
     */
    override fun configureSystemBars(forceLightBar: Boolean) {
        val decorView = getWindow().getDecorView()
        val contentView = decorView.findViewById<ViewGroup?>(android.R.id.content)
        if (contentView == null) {
            return
        }
        val rootView = contentView.getChildAt(0)
        val window = getWindow()
        WindowCompat.getInsetsController(window, decorView).systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Requests an insets pass so the padding is applied at once rather than waiting for the
        // next inset change.
        androidx.core.view.ViewCompat.requestApplyInsets(rootView)
    }

    companion object {

    }
}
