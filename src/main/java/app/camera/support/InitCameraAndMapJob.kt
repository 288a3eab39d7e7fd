/*
 * Opens the camera first and ignores any failure. It then launches a coroutine in lifecycleScope
 * that adds the map fragment, but only when the stamp map setting is on. The suspend function
 * returns without waiting for that coroutine to finish.
 */
package app.camera.support

import androidx.lifecycle.lifecycleScope
import app.address.launchOnMain
import app.core2.AppContextHolder
import app.settings.StampSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.SupportMapFragment
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

suspend fun MainActivity.InitCameraAndMapJob() {
    try {
        openCamera()
    } catch (e1: Exception) {
    }
    val delayMapInit = true
    lifecycleScope.launchOnMain {
        // The setting is read on the IO dispatcher, so disk access stays off the calling thread.
        if (!withContext(Dispatchers.IO) { StampSettings.getInstance(AppContextHolder.appContext).stampMapIsOpen }) {
            return@launchOnMain
        }
        if (delayMapInit) {
            Strings.decode("", "")
            delay(300)
        }
        // This flag is set after the fragment is committed, so later calls skip adding the map
        // again.
        if (isCaptureLocked) {
            Strings.decode("", "")
            return@launchOnMain
        }
        val fm = supportFragmentManager
        if (fm != null) {
            val tag = Strings.decode("", "")
            // An existing fragment with this tag is reused rather than duplicated.
            var fragment = fm.findFragmentByTag(tag) as? SupportMapFragment
            if (fragment == null) {
                Strings.decode("", "")
                fragment = SupportMapFragment()
            }

            val transaction = fm.beginTransaction()
            transaction.replace(R.id.map_container, fragment, tag)
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved.
            transaction.commitAllowingStateLoss()

            isCaptureLocked = true

        }
    }
}
