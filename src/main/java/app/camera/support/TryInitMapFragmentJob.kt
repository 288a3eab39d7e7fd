package app.camera.support

import androidx.lifecycle.lifecycleScope
import app.address.launchOnMain
import app.core2.AppContextHolder
import app.settings.StampSettings
import app.strings.Strings
import com.google.android.gms.maps.SupportMapFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

/**
 * Puts the map fragment into the camera page when the stamp shows a map (once; isCaptureLocked
 * marks it done). [delayMapInit] waits 300 ms first, as on camera start.
 */
suspend fun MainActivity.TryInitMapFragmentJob(delayMapInit: Boolean) {
    lifecycleScope.launchOnMain {
        if (!withContext(Dispatchers.IO) { StampSettings.getInstance(AppContextHolder.appContext).stampMapIsOpen }) {
            return@launchOnMain
        }
        if (delayMapInit) {
            delay(300)
        }
        if (isCaptureLocked) {
            return@launchOnMain
        }
        val fm = supportFragmentManager
        val tag = Strings.decode("", "")
        val fragment = fm.findFragmentByTag(tag) as? SupportMapFragment ?: SupportMapFragment()
        fm.beginTransaction().replace(R.id.map_container, fragment, tag).commitAllowingStateLoss()
        isCaptureLocked = true
    }
}
