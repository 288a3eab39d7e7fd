package app.gallery.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity

/** Back arrow of the shots review: leaves without a result. */
class RotateClickListener(val activity: TakeCameraResultActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}

/** Done button of the shots review. */
class CloseClickListener(val activity: TakeCameraResultActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onNextClicked()
    }
}

/** Scroll listener of the shots strip. */
class ScrollListener(val activity: TakeCameraResultActivity) : RecyclerView.OnScrollListener()
