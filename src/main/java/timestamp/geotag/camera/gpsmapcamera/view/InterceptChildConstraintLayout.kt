package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/** ConstraintLayout that, while [isIntercept] is set, keeps touches from its children (e.g. during a mode change). */
class InterceptChildConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    var isIntercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isIntercept || super.onInterceptTouchEvent(ev)
}
