/*
 * Only on the first app open, as UserPrefs reports it, this stores true under a key from
 * Strings.decode; later opens leave the stored value as it is.
 */
package splash.coroutines

import app.strings.Strings
import prefs.PrefsHolder
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

internal suspend fun checkCanShowDiscountDialog(activity: SplashActivity) {
    if (!UserPrefs.getInstance(activity).isFirstOpen()) return
    val k = Strings.decode("", "")
    PrefsHolder.getInstance(activity).setBoolean(k, true)
}
