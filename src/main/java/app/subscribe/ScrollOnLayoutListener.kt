package app.subscribe

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal class ScrollOnLayoutListener(private val activity: SubscribeActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            with(activity) {
                contentLayoutView.value.viewTreeObserver.removeOnGlobalLayoutListener(this@ScrollOnLayoutListener)

                val scrollViewHeight = contentLayoutView.value.height
                val pointImageViewHeight = yearlyCheckView.value.height
                val pointY = yearlyCheckView.value.top + pointImageViewHeight - scrollViewHeight
                contentLayoutView.value.scrollTo(0, pointY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
