/*
 * Leaves the splash screen at most once per activity: the language page or the home-or-subscribe
 * check may take over navigation, and otherwise HomeActivity opens and the splash finishes.
 */
package splash.coroutines

import app.core2.AppContextHolder
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

internal suspend fun gotoNextPageAction(this_: SplashActivity) {
    if (this_.navigated) return
    // Set before the checks run, so any later call returns at the first line, whichever branch
    // handled navigation.
    this_.navigated = true
    if (this_.checkLanguagePage()) return
    if (this_.checkHomeOrSubscribe()) return
    val launcher = HomeActivity.launcher
    val ctx = this_.activityRef?.get()
    // Falls back to the application context when activityRef is null or yields null.
    launcher.open(ctx ?: AppContextHolder.appContext, 6)
    this_.overridePendingTransition(2130772016, 2130772019)
    this_.finish()
}
