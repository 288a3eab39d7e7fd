package app.camera.support

import app.address.EditTelemetry
import app.address.launchOnMain
import app.core2.AppContextHolder
import app.settings.StampSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import map.MapFragment
import strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

suspend fun MainActivity.InitCameraAndMapJob() {
    try {
        openCamera()
    } catch (e1: Exception) {
    }
    val delayMapInit = true
    launchOnMain(EditTelemetry.getLifecycleScope(this)) {
        if (!withContext(Dispatchers.IO) { StampSettings.getInstance(AppContextHolder.getAppContext()).getMapOnCamera() }) {
            return@launchOnMain
        }
        if (delayMapInit) {
            Strings.decode("", "")
            delay(300)
        }
        if (isCaptureLocked) {
            Strings.decode("", "")
            return@launchOnMain
        }
        val fm = supportFragmentManager
        if (fm != null) {
            val tag = Strings.decode("", "")
            var fragment = fm.findFragmentByTag(tag) as? MapFragment
            if (fragment == null) {
                Strings.decode("", "")
                fragment = MapFragment()
            }

            val transaction = fm.beginTransaction()
            transaction.d(R.id.map_container, fragment, tag)
            transaction.commitAllowingStateLoss()

            isCaptureLocked = true

        }
    }
}
