package adloader

import android.view.View
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdLoadingActivity

/**
 * The loading page that waits for the app-open ad; [dismiss] hides its loading animation once the
 * ad covers it.
 */
class AdLoadingListener(val activity: OpenAdLoadingActivity) {
    fun dismiss() {
        (activity.lazyHolder.value as View?)?.visibility = View.GONE
    }
}
