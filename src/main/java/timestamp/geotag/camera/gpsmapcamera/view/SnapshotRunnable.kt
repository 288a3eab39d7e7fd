package timestamp.geotag.camera.gpsmapcamera.view

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives a map snapshot taken at [location]: rounds its corners off the main thread and hands it
 * to [callback]; a failed snapshot only clears the view's in-progress flag.
 */
class SnapshotRunnable(
    private val view: LocationTrackerView,
    private val location: android.location.Location,
    private val callback: GoogleMap.SnapshotReadyCallback
) : GoogleMap.SnapshotReadyCallback {
    override fun onSnapshotReady(bitmap: Bitmap?) {
        if (bitmap == null) {
            GlobalScope.launch(Dispatchers.Main) { view.snapshotResetTask(view) }
            return
        }
        view.lastSnapshotLocation = location
        GlobalScope.launch(Dispatchers.Default) { view.roundedSnapshotTask(view, bitmap, callback) }
    }
}
