package attribution

import android.os.Build
import app.core2.AppContextHolder

/**
 * Where this install came from: 0 organic, 1 Google ads, 2 pre-installed, 3 Meta, 4 AppLovin.
 * The install referrer service is not served in this build, so only a store install (0) and a
 * pre-install without an installing store (2) are told apart.
 */
object InstallSource {
    fun getChannel(): Int {
        val context = AppContextHolder.appContext
        val installer = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return if (installer == null) 2 else 0
    }
}
