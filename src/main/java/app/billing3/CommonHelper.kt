/*
 * Two device checks: whether the Play Store package is installed and enabled, and whether the
 * active network can reach the internet. CommonHelper is one instance created up front and
 * returned by getInstance.
 */
package app.billing3

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class CommonHelper {
    companion object {
        private val instance = CommonHelper()

        fun getInstance(): CommonHelper = instance
    }

    /** The Play Store app is installed and enabled. */
    fun isPlayStoreAvailable(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo("com.android.vending", 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

object NetworkChecker {
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing connectivity service or no active network both give false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
