/*
 * Runs one of two startup jobs when invoked as a function. Mode 0 starts StartupManager with a
 * StartupCallback, and mode 1 fills the shared DeviceParams.params map with device, app, network,
 * locale and advertising-ID values. The public constructors pick the mode; the Long argument only
 * selects mode 1 and is otherwise ignored. Values are stored as strings, with empty strings
 * written where the platform returns null.
 */
package app.core

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.device.DeviceParams
import app.env.AppEnvironment
import app.startup.StartupManager
import app.tasks.StartupCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

class DeviceInfoCollector private constructor(val mode: Int, val context: Context) : () -> Unit {
    constructor(context: Context) : this(0, context)

    // Mode 1: collects device and advertising info
    constructor(context: Context, flag: Long) : this(1, context)

    override fun invoke() {
        when (mode) {
            0 -> StartupManager.getInstance().start(context, StartupCallback(1))
            else -> collectDeviceInfo()
        }
    }

    private fun collectDeviceInfo() {
        // The context must be an Application; this cast sits outside every try, so any other
        // Context type makes invoke throw.
        val application = context as Application

        // Collect static device info
        try {
            // An exception anywhere in this block skips the remaining static keys, but the
            // advertising-ID lookup below still runs.
            val androidId = Settings.System.getString(application.contentResolver, "android_id") ?: ""
            DeviceParams.params["andId"] = androidId

            val brand = Build.BRAND ?: ""
            DeviceParams.params["brand"] = brand

            val model = Build.MODEL ?: ""
            DeviceParams.params["model"] = model

            DeviceParams.params["d_v"] = Build.VERSION.SDK_INT.toString()

            val packageName = application.packageName
            DeviceParams.params["pkg"] = packageName

            // This try is nested so that a failed package lookup skips only the version keys,
            // while VPN, language and resolution are still recorded.
            try {
                val packageInfo = application.packageManager.getPackageInfo(packageName, 0)
                DeviceParams.params["v_name"] = packageInfo.versionName ?: ""
                DeviceParams.params["v_code"] = packageInfo.versionCode.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val vpnActive = try {
                val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                // No active network or no capabilities yields false, and so does any Throwable
                // from the lookup.
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
            DeviceParams.params["vpn"] = vpnActive.toString()

            val language = Locale.getDefault().language ?: ""
            DeviceParams.params["lan"] = language

            DeviceParams.params["resolution"] = DeviceParams.getResolution(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Collect advertising ID
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If the lookup threw, adInfo stays null and none of the advertising keys are written.
        if (adInfo != null) {
            try {
                val adId = adInfo.getId()
                if (adId != null) {
                    val limitTracking = adInfo.isLimitAdTrackingEnabled
                    // The raw ID is logged only while AppEnvironment.marker is null.
                    if (AppEnvironment.marker == null) {
                        Log.e("g_ad_id", adId)
                    }
                    DeviceParams.params["advertisingId"] = adId
                    // trackEnable is "1" when limit-ad-tracking is on and "0" otherwise; both keys
                    // are written before the optional onUpdated callback, so listeners see them
                    // together.
                    DeviceParams.params["trackEnable"] = if (limitTracking) "1" else "0"
                    if (DeviceParams.notifyEnabled) DeviceParams.onUpdated?.invoke()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
