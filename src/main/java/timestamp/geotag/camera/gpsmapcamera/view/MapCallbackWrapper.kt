package timestamp.geotag.camera.gpsmapcamera.view

import com.google.android.gms.maps.GoogleMap

/** Map callbacks of a [LocationTrackerView]; [kind] 2: map tiles loaded, snapshots may be taken. */
class MapCallbackWrapper(private val view: LocationTrackerView, private val kind: Int) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        when (kind) {
            else -> view.mapReady = true
        }
    }
}
