/*
 * Dispatches tracker messages on the given looper. A location-update message recentres the map. A
 * map-ready message re-applies the current location only when the tracker flags that the camera
 * still needs updating.
 */
package app.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView

/** Main-thread handler driving location updates of a [LocationTrackerView]. */
class TrackerHandler(
    val tracker: LocationTrackerView,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            tracker.locationUpdateMessage -> tracker.moveToLocation(false, false)
            tracker.mapReadyMessage -> {
                if (tracker.needsCameraUpdate) {
                    tracker.setLocation(tracker.currentLocation, false)
                }
            }
        }
    }
}
