/*
 * A ViewPager that never intercepts or consumes touch events, so swipes cannot change pages and
 * only code can.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Returning false here leaves gestures to child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
