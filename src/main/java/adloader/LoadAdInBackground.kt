package adloader

import kotlinx.coroutines.CoroutineScope
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdLoadingActivity

/**
 * The step after the app-open ad (shown, closed or not available): the loading page closes.
 */
fun loadAdInBackground(activity: OpenAdLoadingActivity): suspend CoroutineScope.() -> Unit = {
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.finish()
    }
}
