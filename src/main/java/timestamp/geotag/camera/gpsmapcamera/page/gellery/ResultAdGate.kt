package timestamp.geotag.camera.gpsmapcamera.page.gellery

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import ads.manager.AdConfig

/** Remote switch for the interstitial after the shot review; off unless set. */
class AdInstanceHolder {
    var isEnabled: Boolean = false

    companion object {
        var instance: AdInstanceHolder? = null
    }
}

/**
 * Shown while the interstitial after the shot review loads; when no ad is ready it closes and the
 * listener continues.
 */
class AdLoadingDialog(activity: Activity, themeRes: Int) : Dialog(activity, themeRes) {
    var listener: DialogInterface.OnClickListener? = null

    override fun show() {
        super.show()
        if (!AdConfig.isReady()) {
            dismiss()
            listener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }
}
