/*
 * Starts a headless Flutter engine for the app and connects it to native ad, attribution and
 * analytics code. startFlutterEngine must run first. It restores install-referrer state, launches
 * the Dart entrypoint with the app's arguments plus a signing-certificate hash, stores the engine,
 * callback and SplashAdLoader in this object's fields, and registers message handlers on the
 * engine's executor. sendEvent, logEvent and MediationBridge read those shared fields later and do
 * nothing while they are still null. MediationBridge routes ad requests by entry point and premium
 * status, and turns JSON from Dart into Firebase user properties or events.
 */
package ads.splash

import app.ads.FullScreenAdCardHolder
import ads.LanguageAdListener
import ads.ReportCallback
import ads.SplashAdListener
import ads.manager.CameraAdLanguageAd
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import app.action.BootSupplier
import app.action.ContextTask
import app.address.FlutterCallbacks
import app.address.LazyFactory
import app.address.LazySupplier
import app.billing3.IapManager
import app.settings.UserPrefs
import attribution.AttributionStore
import attribution.DefaultReferrerListener
import attribution.ReferrerConnectionListener
import attribution.ReferrerManager
import com.android.installreferrer.api.InstallReferrerClient
import calls.CallHandler
import calls.DispatchHandler
import com.google.android.gms.ads.AdLoader
import com.google.firebase.analytics.FirebaseAnalytics
import bootstrap.SdkBootstrap
import app.strings.Strings
import forwarding.ForwardHandler
import interstitial.InterstitialGate
import interstitial.SplashInterstitialAd
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import messages.MessageHandlers
import app.ads.NativeCardAdLoadListener
import adloader.OpenAdController
import org.json.JSONObject
import relay.RelayHandler
import replies.ActionReplyHandler
import replies.EventReplyHandler
import replies.ReplyHandler
import replies.StatusReplyHandler
import replies.StringReplyHandler
import replies.ValueReplyHandler
import support.SupportHandler
import tasks.MainThreadTask
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.R

object FlutterBridge {
    /**
     * Created in startFlutterEngine and null until then; while it is null, sendEvent and the
     * loader paths of showAd do nothing.
     */
    var channel: SplashAdLoader? = null
    var flutterEngine: FlutterEngine? = null
    /**
     * Set at the start of startFlutterEngine; showAd, logJsonEvent and resolveValue return early
     * or produce no data while it is null.
     */
    var application: BaseApplication? = null
    /**
     * Non-null only after startFlutterEngine. showAd requires it, processEventJson also writes
     * entries to the error log while it is null, and resolveValue uses it for every lookup.
     */
    var callback: FlutterCallbacks.Callback? = null
    /**
     * Returned by resolveValue in place of any lookup that yields null or an empty string.
     */
    val defaultValue = Strings.decode("", "")
    /**
     * Holds every property passed to logEvent in first-insertion order; a repeated name replaces
     * the value but keeps its position. logEvent checks it for the guarded key.
     */
    val sentParams = LinkedHashMap<String, String>()
    val userProperties = LinkedHashMap<String, String>()

    /**
     * Sets application first. flutterEngine, callback and channel are only assigned after the Dart
     * entrypoint is executed, so code that checks them sees null until the engine is running.
     */
    fun startFlutterEngine(context: BaseApplication, args: List<String>, callback: FlutterCallbacks.Callback) {
        this.application = context
        // No Dart VM arguments are passed, plugins are registered automatically and the engine
        // does not wait for restoration data.
        val engine = FlutterEngine(context, null, true, false)
        val entrypoint = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(),
            Strings.decode("", "")
        )

        // Restores the stored referrer data and starts the install referrer connection
        try {
            // Saved values are read back before refresh, so AttributionStore receives the last
            // stored referrers. bu_flag defaults to -1 and both referrer strings default to empty
            // when they were never saved.
            val applicationContext = context.applicationContext as Application
            ReferrerManager.buFlag = ReferrerManager.prefs(applicationContext).getInt("bu_flag", -1)
            ReferrerManager.referrer = ReferrerManager.prefs(applicationContext).getString("fl_referrer", "") ?: ""
            ReferrerManager.metaReferrer = ReferrerManager.prefs(applicationContext).getString("fl_meta_referrer", "") ?: ""
            AttributionStore.updateReferrers(ReferrerManager.referrer, ReferrerManager.metaReferrer)
            ReferrerManager.refresh(applicationContext)
            val buFlag = ReferrerManager.buFlag
            // Read after refresh, so it reflects whatever refresh has set.
            val metaAttribution = ReferrerManager.metaAttribution
            // A saved bu_flag together with a non-empty referrer selects the reporting listener;
            // otherwise the default listener is used. For example, a bu_flag of -1 always takes
            // the else branch, even when a referrer is present.
            if (buFlag != -1 && ReferrerManager.referrer.length > 0) {
                val reporter = ReferrerManager.reporter
                val client = InstallReferrerClient.newBuilder(applicationContext).build()
                client.startConnection(ReferrerConnectionListener(client, reporter, metaAttribution, applicationContext))
            } else {
                // With meta attribution present, the saved campaign is logged as the campaign user
                // property when it is non-empty, and ContextTask runs on a new background thread.
                // A failure while logging does not stop that thread from starting.
                if (metaAttribution.length > 0) {
                    try {
                        var campaign = ""
                        val savedCampaign = ReferrerManager.prefs(applicationContext).getString("fl_meta_campaign", "")
                        if (savedCampaign != null) {
                            campaign = savedCampaign
                        }
                        if (campaign.length > 0) {
                            logEvent(applicationContext, "campaign", campaign)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    kotlin.concurrent.thread { ContextTask(applicationContext, 1).invoke() }
                }
                val client = InstallReferrerClient.newBuilder(applicationContext).build()
                client.startConnection(DefaultReferrerListener(client, applicationContext))
            }
        } catch (e: Exception) {
            // Any failure in referrer setup is only printed; engine startup continues.
            e.printStackTrace()
        }
        AttributionStore.supplier = BootSupplier(2)

        // The hash of the first signing certificate is passed to Dart as the last argument
        val list = args.toMutableList()
        // Uses the hashCode of the first Signature object, or -1 when there are no signatures or
        // the package cannot be found. It is appended after the caller's arguments, so Dart
        // receives args.size + 1 entries; with two arguments it sits at index 2.
        val signatureHash: String = try {
            val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            if (signatures != null) {
                val iterator = signatures.iterator()
                if (iterator.hasNext()) {
                    iterator.next().hashCode().toString()
                } else {
                    "-1"
                }
            } else {
                "-1"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "-1"
        }
        list.add(signatureHash)

        val dartExecutor = engine.dartExecutor
        // Starts the Dart code with the combined list. This runs before the callback and channel
        // fields are set.
        dartExecutor.executeDartEntrypoint(entrypoint, list)
        this.flutterEngine = engine
        this.callback = callback
        val channelName = Strings.decode("", "")
        // Uses the same executor that runs the entrypoint.
        channel = SplashAdLoader(dartExecutor)
        // From here on, each created or resumed activity is recorded in CurrentActivityHolder.
        context.registerActivityLifecycleCallbacks(ActivityTracker())

        // flutterEngine was assigned above, so this branch runs whenever startFlutterEngine gets
        // this far.
        val messenger = flutterEngine?.dartExecutor
        if (messenger != null) {
            // Twelve registrations are made on the same messenger, each with a different handler
            // instance. The first six take their helper from AdModule.AdModuleHolder, the next
            // four from SplashActivityRef.helperLazy and the last two from
            // LanguageActivityRef.helperLazy.
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(ReplyHandler(10))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(ValueReplyHandler(5))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(MessageHandlers(8))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(RelayHandler())
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(EventReplyHandler(5))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                AdModule.AdModuleHolder.getAdHelper(),
                null
            ).b(StringReplyHandler(7))
            // Reading value initialises the lazy on first use. The cast throws ClassCastException
            // if it holds anything else, and nothing here catches that, so startFlutterEngine
            // would stop.
            val lazyHelper = SplashActivityRef.helperLazy
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                lazyHelper.value as A9.h,
                null
            ).b(DispatchHandler(8))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                lazyHelper.value as A9.h,
                null
            ).b(CallHandler(9))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                lazyHelper.value as A9.h,
                null
            ).b(ActionReplyHandler(6))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                lazyHelper.value as A9.h,
                null
            ).b(SupportHandler(9))
            val helperLz = LanguageActivityRef.helperLazy
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                helperLz.value as A9.h,
                null
            ).b(ForwardHandler(8))
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                helperLz.value as A9.h,
                null
            ).b(StatusReplyHandler())
        }
    }

    /**
     * Posts onto the loader's main-thread handler, so the task runs on the main thread whatever
     * thread calls this. Before startFlutterEngine the event is dropped.
     */
    fun sendEvent(eventName: String, eventData: String?) {
        val loader = channel
        if (loader != null) {
            try {
                loader.mainHandler.post(
                    MainThreadTask(loader, eventName, eventData, 4)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Once the guarded key has been recorded with one particular value, later calls for that key
     * return without updating sentParams or Firebase. Every other name overwrites its earlier
     * value. Errors from Firebase are printed and swallowed.
     */
    fun logEvent(context: Context, eventName: String, eventData: String) {
        try {
            val guardedKey = Strings.decode("", "")
            if (eventName == guardedKey) {
                if (sentParams.containsKey(guardedKey) && sentParams[guardedKey] == Strings.decode("", "")) {
                    return
                }
            }

            sentParams[eventName] = eventData

            FirebaseAnalytics.getInstance(context).setUserProperty(eventName, eventData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the flag entry is true. Each other entry whose value is a String is passed to
     * logEvent, and values of other types are skipped. Returns the flag, so a missing or false
     * flag, or an exception, yields false and the caller treats the JSON as an event. Example:
     * with the flag true, a="x" and n=3, only a is set and true is returned.
     */
    private fun processEventJson(context: Application, data: JSONObject): Boolean {
        try {
            val eventOnly = Strings.decode("", "")
            val event = data.optBoolean(eventOnly)

            if (event) {
                val iter = data.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    if (key != eventOnly) {
                        val value = data.opt(key)
                        if (value != null && value is String) {
                            logEvent(context, key, value)

                            if (callback == null) {
                                Log.e(Strings.decode("", ""), "$key=$value")
                            }
                        }
                    }
                }
            }

            return event
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Implements AdModule using the bridge's shared fields; its methods produce no ads or data
     * until startFlutterEngine has set application.
     */
    object MediationBridge : AdModule {
        /**
         * Needs both application and callback. Premium users are sent to the Flutter splash loader
         * for every entry point. Otherwise only the two named entry points are handled, and any
         * other entry point does nothing.
         */
        override fun showAd(entryPoint: String) {
            val app = application
            if (app != null && callback != null) {
                if (IapManager.isPremium()) {
                    val loader = channel
                    if (loader != null) {
                        loader.loadSplashAdOnMainThread(entryPoint, false, LazySupplier(0) as () -> Unit)
                        return
                    }
                } else if (entryPoint == "camera_ad_splash_full_ad") {
                    // The ad needs a live activity from OpenAdManager's reference; if the
                    // reference is missing or cleared, nothing is shown.
                    val reference = OpenAdManager.currentActivity
                    if (reference != null) {
                        val activity = reference.get()
                        if (activity != null) {
                            // When the gate allows it, the interstitial singleton is created on
                            // first use and shown. Otherwise a new open ad is requested with
                            // SplashAdListener.
                            if (InterstitialGate.getInstance().canShow(activity)) {
                                if (SplashInterstitialAd.instance == null) {
                                    SplashInterstitialAd.instance = SplashInterstitialAd()
                                }
                                val interstitialAd: FullScreenAdCardHolder = SplashInterstitialAd.instance!!
                                interstitialAd.showAd(activity)
                                return
                            }
                            val openAd = OpenAdController.getInstance()
                            if (!IapManager.isPremium()) {
                                openAd.listener = SplashAdListener()
                                val applicationContext = activity.applicationContext
                                openAd.getAd(applicationContext)
                                return
                            }
                            val loader = channel
                            if (loader != null) {
                                loader.loadSplashAdOnMainThread("camera_ad_splash_full_ad", false, ReportCallback(0))
                                return
                            }
                        }
                    }
                } else if (entryPoint == "key_select_language_ad") {
                    // With the preference enabled, a native language ad is loaded directly; with
                    // it disabled, the request goes to the Flutter loader.
                    if (UserPrefs.from(app).isEnabled()) {
                        val reference = OpenAdManager.currentActivity
                        if (reference != null) {
                            val context: Context? = reference.get()
                            if (context != null) {
                                val camera = CameraAdLanguageAd.instance
                                if (!IapManager.isPremium()) {
                                    camera.stateCallback = LanguageAdListener()
                                    val applicationContext = context.applicationContext

                                    SdkBootstrap.prepare(applicationContext)

                                    // A load starts only when nothing is loading and no ad or view
                                    // is held, so repeated calls do not start duplicate loads.
                                    if (!camera.isLoading && camera.nativeAd == null && camera.adView == null) {
                                        val activityContext = applicationContext.applicationContext

                                        // A blocked load is reported through onLoadBlocked and
                                        // stops here without touching isLoading.
                                        if (camera.isLoadBlocked(activityContext)) {
                                            camera.onLoadBlocked(activityContext)
                                            return
                                        }

                                        try {
                                            val builder = AdLoader.Builder(
                                                activityContext,
                                                camera.getAdUnitId(activityContext)
                                            )

                                            builder.forNativeAd(NativeCardAdLoadListener(activityContext, camera))

                                            camera.loadAd(activityContext, builder)

                                            // Set only after loadAd returns, so if loadAd throws,
                                            // the flag is handled by the catch block below.
                                            camera.isLoading = true
                                        } catch (e: Exception) {
                                            e.printStackTrace()

                                            // On failure the flag is cleared so a later call can
                                            // start a new load, and the state callback set above
                                            // receives onAdReady.
                                            camera.isLoading = false

                                            val listener = camera.stateCallback
                                            if (listener != null) {
                                                listener.onAdReady()
                                            }

                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        val loader = channel
                        loader?.loadSplashAdOnMainThread(
                            entryPoint,
                            false,
                            LazyFactory(0) as () -> Unit
                        )
                    }
                }
            }
        }

        /**
         * Parses the JSON and first passes it to processEventJson; only when that returns false is
         * it sent as an analytics event. Malformed JSON throws inside the try and is only printed.
         */
        override fun logJsonEvent(jsonString: String) {
            try {
                val app = application ?: return
                val json = JSONObject(jsonString)

                val event = processEventJson(app, json)

                if (!event) {
                    val bundle = Bundle()
                    var eventName = ""

                    // Copies each entry into the Bundle by its runtime type, except the name key,
                    // whose String value becomes eventName. JSONObject parsing yields Integer for
                    // small whole numbers, Long for larger ones and Double for decimals; nested
                    // objects, arrays and JSON nulls are dropped. Example: name key "open", count
                    // 3 and ratio 0.5 give putInt count=3 and putDouble ratio=0.5.
                    val iter = json.keys()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        val value = json.opt(key)

                        if (value != null) {
                            if (key == Strings.decode("", "") && value is String) {
                                eventName = value
                            } else if (value is String) {
                                bundle.putString(key, value)
                            } else if (value is Int) {
                                bundle.putInt(key, value)
                            } else if (value is Long) {
                                bundle.putLong(key, value)
                            } else if (value is Double) {
                                bundle.putDouble(key, value)
                            } else if (value is Boolean) {
                                bundle.putBoolean(key, value)
                            }
                        }
                    }

                    // Without a name entry nothing is sent, even when the Bundle holds data.
                    if (eventName.isNotEmpty()) {
                        val analytics =
                            FirebaseAnalytics.getInstance(app)
                        analytics.b(bundle, eventName)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Picks a case in order: the two exact keys first, then any input containing the
         * separator, then a single lookup. Because the exact keys are checked first, they are
         * never split. Any exception makes the method return an empty string.
         */
        override fun resolveValue(keyOrKeys: String): String {
            try {
                return when {
                    Strings.decode("", "") == keyOrKeys -> {
                        val array = ArrayList<String>()

                        // Fields are appended in a fixed order and then joined. If application is
                        // null, the list stays empty and the result is an empty string.
                        application?.let { app ->
                            array.add(
                                if (callback != null) true.toString() else Strings.decode("", "")
                            )
                            array.add(AttributionStore.count().toString())

                            // Stays false if the telephony service lookup or cast throws.
                            var hasSim = false
                            try {
                                val telephonyManager =
                                    app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                val simState = telephonyManager.simState

                                // SIM_STATE_NOT_READY exists only from API 26, so it is excluded
                                // only there. Earlier releases treat only the absent and unknown
                                // states as no SIM.
                                hasSim = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    simState != TelephonyManager.SIM_STATE_ABSENT &&
                                            simState != TelephonyManager.SIM_STATE_UNKNOWN &&
                                            simState != TelephonyManager.SIM_STATE_NOT_READY
                                } else {
                                    simState != TelephonyManager.SIM_STATE_ABSENT &&
                                            simState != TelephonyManager.SIM_STATE_UNKNOWN
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            array.add(hasSim.toString())
                            array.add(Strings.decode("", ""))

                            // The Play services version comes from the app's own resources, not
                            // from the device.
                            array.add(
                                app.resources
                                    .getInteger(R.integer.google_play_services_version)
                                    .toString()
                            )

                            array.add(ReferrerManager.status().toString())
                            val referrer = AttributionStore.installSource(app)
                            array.add(if (referrer.isEmpty()) Strings.decode("", "") else referrer)

                            // The campaign is resolved from the app together with the callback's
                            // lookup, which is null when no callback is set.
                            val campaign = AttributionStore.resolveCampaign(
                                app,
                                callback?.lookup(application, Strings.decode("", ""))
                            )
                            array.add(if (campaign.isEmpty()) Strings.decode("", "") else campaign)
                            array.add(if (ReferrerManager.metaAttribution.length > 0) Strings.decode("", "") else Strings.decode("", ""))
                            array.add(Strings.decode("", ""))
                        }

                        array.joinToString(Strings.decode("", ""))
                    }

                    Strings.decode("", "") == keyOrKeys -> {
                        AttributionStore.summary()
                    }

                    // Example: for two keys where the first resolves to "1" and the second is
                    // missing, the result is "1", then the join separator, then defaultValue.
                    keyOrKeys.contains(Strings.decode("", ""), false) -> {
                        val keys = keyOrKeys.split(Strings.decode("", ""))
                        val array = ArrayList<String>(keys.size)

                        for (item in keys) {
                            val value = callback?.lookup(application, item)
                            array.add(
                                if (value.isNullOrEmpty()) defaultValue else value
                            )
                        }

                        array.joinToString(Strings.decode("", ""))
                    }

                    else -> {
                        val value = callback?.lookup(application, keyOrKeys)
                        // A missing callback gives null here, which also maps to defaultValue.
                        if (value.isNullOrEmpty()) defaultValue else value
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }
    }
}
