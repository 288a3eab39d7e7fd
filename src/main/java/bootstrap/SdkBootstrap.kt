package bootstrap

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView

/**
 * Runs before the ads SDK starts. Ads render in WebViews, and WebView data may be used by one
 * process only, so any process other than the main one gets its own WebView data directory.
 */
object SdkBootstrap {
    fun prepare(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (processName != context.packageName) {
                try {
                    WebView.setDataDirectorySuffix(processName)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
