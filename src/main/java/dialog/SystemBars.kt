package dialog

import android.app.UiModeManager
import android.content.res.Resources
import android.os.Build
import android.view.Window
import androidx.core.view.WindowCompat

/**
 * Colours of one system bar for a window: [lightScrim] in light mode, [darkScrim] in dark mode
 * (the window counterpart of androidx.activity.SystemBarStyle).
 */
class SystemBarStyle(
    val lightScrim: Int,
    val darkScrim: Int,
    val nightMode: Int,
    val detectDarkMode: (Resources) -> Boolean
) {
    fun getScrim(isDark: Boolean): Int = if (isDark) darkScrim else lightScrim

    companion object {
        /** Light icons on [scrim], whatever the night mode. */
        fun dark(scrim: Int): SystemBarStyle =
            SystemBarStyle(scrim, scrim, UiModeManager.MODE_NIGHT_YES) { true }
    }
}

/**
 * Lays the window out behind the status and navigation bars and colours them: the androidx
 * EdgeToEdge set-up applied to a window instead of an activity.
 */
fun Window.edgeToEdge(statusBarStyle: SystemBarStyle, navigationBarStyle: SystemBarStyle) {
    val view = decorView
    val statusBarIsDark = statusBarStyle.detectDarkMode(view.resources)
    val navigationBarIsDark = navigationBarStyle.detectDarkMode(view.resources)
    WindowCompat.setDecorFitsSystemWindows(this, false)
    statusBarColor = statusBarStyle.getScrim(statusBarIsDark)
    navigationBarColor = navigationBarStyle.getScrim(navigationBarIsDark)
    if (Build.VERSION.SDK_INT >= 29) {
        isStatusBarContrastEnforced = false
        isNavigationBarContrastEnforced = navigationBarStyle.nightMode == UiModeManager.MODE_NIGHT_AUTO
    }
    WindowCompat.getInsetsController(this, view).run {
        isAppearanceLightStatusBars = !statusBarIsDark
        isAppearanceLightNavigationBars = !navigationBarIsDark
    }
}
