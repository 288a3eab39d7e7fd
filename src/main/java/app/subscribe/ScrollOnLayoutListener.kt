/*
 * A one-time layout listener that scrolls the subscribe page's content so that the yearly check
 * view sits at the bottom edge of the visible area.
 */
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
                // The listener removes itself first, so the scroll happens on the first layout
                // pass only and later layouts leave the position alone.
                contentLayoutView.viewTreeObserver.removeOnGlobalLayoutListener(this@ScrollOnLayoutListener)

                val scrollViewHeight = contentLayoutView.height
                val pointImageViewHeight = yearlyCheckView.height
                // Places the view's bottom at the content's bottom edge, for example top 900,
                // height 60 and content height 700 give a scroll of 260.
                val pointY = yearlyCheckView.top + pointImageViewHeight - scrollViewHeight
                contentLayoutView.scrollTo(0, pointY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
