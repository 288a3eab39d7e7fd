/*
 * Application entry point that prepares process-wide services before any screen runs.
 * attachBaseContext loads language data and attaches a locale-wrapped context. onCreate then
 * publishes the instance, installs crash handlers, initialises logging and SDKs in separate try
 * blocks so one failure does not stop the rest, seeds the billing SKU queues, hooks the open-ad
 * manager into activity and process lifecycles, and may start an ANR watchdog configured from
 * remote config. The Maps SDK callback defers further map setup to a main-thread idle handler,
 * gated by a remote flag.
 */
package timestamp.geotag.camera.gpsmapcamera.base

import prefs.PrefsHolder
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import app.address.AppUtils
import app.address.DeadSystemExceptionHandler
import app.address.MapsCrashHandler
import app.anr.AnrReporter
import app.anr.AnrWatchDog
import app.anr.RemainingTimeCalculator
import app.base.ErrorReporter
import app.base.EventLogWriter
import app.base.MapsInitIdleHandler
import app.core.PendingSkuQueues
import app.core2.AppContextHolder
import app.core2.AppInitializer
import app.core2.EventValidator
import ads.init.HelperHolder
import appbase.ApplicationBase
import remoteconfig.RemoteConfig
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import gdpr.GdprUtil
import language.LanguageUtil
import app.logger.AppLogger
import org.json.JSONObject
import sdk.SdkInitializer
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager

class BaseApplication : ApplicationBase(), OnMapsSdkInitializedCallback,
    Configuration.Provider {
    public override fun attachBaseContext(base: Context) {
        try {
            // A failure here is only printed, and applyLocale below still runs, so a base context
            // is attached in every case.
            LanguageUtil.loadLanguages(base)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.attachBaseContext(LanguageUtil.applyLocale(base))
    }


    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        try {
            val configStore = RemoteConfig.getInstance()
            val initMapStatus = configStore.getString("init_map_status", "0")
            // Any value other than "1", including the "0" default for a missing key, skips map
            // setup; an exception while reading remote config returns without it as well.
            if (initMapStatus != "1") {
                return
            }
        } catch (e: Exception) {
            return
        }
        // Added to the main looper's idle queue, so the handler runs once pending messages are
        // drained rather than inside this callback.
        Looper.getMainLooper().queue.addIdleHandler(MapsInitIdleHandler(this))
    }
    override val workManagerConfiguration: Configuration
        get() {
        val builder = Configuration.Builder()
        // Exceptions thrown while WorkManager initialises are handed to ErrorReporter instead of
        // propagating.
        builder.setInitializationExceptionHandler(ErrorReporter())
        return builder.build()
    }

    @Keep
    fun mzNightModeUseOf(): Int {
        return 0
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.appContext = this
        // The existing handler is wrapped only when it is not already a
        // DeadSystemExceptionHandler, so a handler never chains to itself.
        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (currentHandler !is DeadSystemExceptionHandler) {
            val deh = DeadSystemExceptionHandler()
            deh.previousHandler = currentHandler
            Thread.setDefaultUncaughtExceptionHandler(deh)
        }
        val mch = MapsCrashHandler()
        Thread.setDefaultUncaughtExceptionHandler(mch)
        try {
            val log_cfg = AppLogger.Config()
            log_cfg.tag = "ALPHA_LOGGER"
            log_cfg.level = Log.VERBOSE
            log_cfg.tag = "CameraTag"
            val event_cfg =
                EventValidator.EventConfig()
            event_cfg.enabled = false
            // A missing key yields the empty default, and the elvis in the next call maps a null
            // to empty too.
            val store = PrefsHolder.getInstance(this)
            val ps_fui = store.prefs.getString("ps_fui", "")
            AppInitializer.initialize(this, log_cfg, event_cfg, ps_fui ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            SdkInitializer.initialize(this)
            HelperHolder.instance.eventLogWriter = EventLogWriter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Passing this object as the callback makes onMapsSdkInitialized fire with the chosen
            // renderer; any Throwable is swallowed so startup continues without maps.
            MapsInitializer.initialize(this@BaseApplication, MapsInitializer.Renderer.LATEST, this)
        } catch (th: Throwable) {
            // ignore
        }
        GdprUtil.callback = AppUtils(11)
        val subscriptionSkus = PendingSkuQueues.subscriptionSkus
        val cprods =
            arrayOf("premium.weekly", "premium.yearly", "premium.yearly1")
        // Each product id is added only when absent, so ids already queued produce no duplicates.
        for (cp in cprods) {
            if (!subscriptionSkus.contains(cp)) {
                subscriptionSkus.add(cp)
            }
        }

        val inAppSkus = PendingSkuQueues.inAppSkus
        val creads =
            arrayOf("remove.ads")
        for (cea in creads) {
            if (!inAppSkus.contains(cea)) {
                inAppSkus.add(cea)
            }
        }
        val openAdManager = OpenAdManager
        try {
            // OpenAdManager needs both registrations: activity callbacks maintain its started
            // count and current activity, and the process observer delivers ON_STOP to flag a move
            // to background.
            registerActivityLifecycleCallbacks(openAdManager)
            val lifecycle =  ProcessLifecycleOwner.get().lifecycle
            lifecycle.addObserver(openAdManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val anrConfigJson = RemoteConfig.getString("anr_config", "")
            var anrEnabled = true
            // These defaults hold when anr_config is empty or its JSON fails to parse; a missing
            // key inside valid JSON falls back to the same value through the opt calls.
            var timeoutInterval = 2000
            var blockDuration = 5
            var reportMainOnly = false

            try {
                if (!TextUtils.isEmpty(anrConfigJson)) {
                    val json = JSONObject(anrConfigJson)
                    anrEnabled = json.optBoolean("switch", true)
                    timeoutInterval = json.optInt("timeout_interval", 2000)
                    blockDuration = json.optInt("block_duration", 5)
                    reportMainOnly = json.optBoolean("report_main_only", false)
                }
            } catch (e: Exception) {
                //默认值
            }

            if (anrEnabled) {
                val anrWatchDog = AnrWatchDog(timeoutInterval)
                anrWatchDog.tracePrefix = ""
                anrWatchDog.listener = AnrReporter(this)
                anrWatchDog.calculator = RemainingTimeCalculator(blockDuration)
                // With report_main_only true, the prefix set above is replaced by null.
                if (reportMainOnly) {
                    anrWatchDog.tracePrefix = null
                }
                // A daemon thread never keeps the JVM alive on its own.
                anrWatchDog.isDaemon = true
                anrWatchDog.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Assigned at the start of onCreate; null before that.
         */
        @JvmField
        var instance :  BaseApplication? = null

        @JvmField
        var sdkInitialized = false
    }
}
