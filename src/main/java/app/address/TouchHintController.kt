/*
 * Shows a hint view centred on a touch and hides it two seconds later through a main-looper
 * Handler. Each touch cancels the pending hide, so the view disappears two seconds after the
 * latest touch.
 */
package app.address

import timestamp.geotag.camera.gpsmapcamera.R
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class TouchHintController(@JvmField val view: View) {
    @JvmField
    val hideMessageWhat = 1

    @JvmField
    val hideHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == hideMessageWhat) {
                view.visibility = View.GONE
            }
        }
    }

    fun showAt(event: MotionEvent) {
        val hintSize = view.resources.getDimension(R.dimen.cb_touch_hint_size)
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.apply {
            // Subtracting half the hint size centres the view on the touch; for example, a 40 px
            // hint at (100, 150) gets left 80 and top 130. The view's layoutParams must be
            // ConstraintLayout.LayoutParams or the cast throws.
            topMargin = (event.y - hintSize / 2).toInt()
            leftMargin = (event.x - hintSize / 2).toInt()
        }
        view.layoutParams = layoutParams

        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 0.2f

        view.visibility = View.VISIBLE

        with(hideHandler) {
            removeMessages(hideMessageWhat)
            sendEmptyMessageDelayed(hideMessageWhat, 2000)
        }
    }
}
