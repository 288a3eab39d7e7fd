/*
 * Reads a boolean preference, keyed by Strings.decode, from the activity's PrefsHolder and gives
 * false when nothing is stored.
 */
package splash.coroutines

import app.strings.Strings
import prefs.PrefsHolder
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

internal suspend fun needRefreshWidgetCheck(activity: SplashActivity): Boolean? {
    val k = Strings.decode("", "")
    return PrefsHolder.getInstance(activity).prefs.getBoolean(k, false)
}
