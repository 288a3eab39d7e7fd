package timestamp.geotag.camera.gpsmapcamera.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.RecyclerScrollListener

/**
 * Address list shown under the map: a swipe up over it asks to enlarge the list, a swipe down while
 * the first row is fully visible asks to shrink it again.
 */
class LocationTouchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    interface ListLayoutAnimationListener {
        fun onSwipeUp()
        fun onSwipeDown()
    }

    /** True while the first row is completely visible (the list is scrolled to its top). */
    var scrollWhenBig = true

    /** Set once the enlarge animation has ended. */
    var animationFinished = false

    private var listener: ListLayoutAnimationListener? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        layoutManager = LocationLayoutManager(this, context)
        addOnScrollListener(RecyclerScrollListener(this))
    }

    fun setOnListLayoutAnimationListener(listener: ListLayoutAnimationListener?) {
        this.listener = listener
    }

    fun scrollToIndex(index: Int) {
        linearLayoutManagerOf(this).scrollToPositionWithOffset(index, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = e.y
            MotionEvent.ACTION_UP -> {
                val dy = e.y - downY
                if (dy < -touchSlop) {
                    listener?.onSwipeUp()
                } else if (dy > touchSlop && scrollWhenBig) {
                    listener?.onSwipeDown()
                }
            }
        }
        return super.onTouchEvent(e)
    }

    companion object {
        fun linearLayoutManagerOf(view: LocationTouchRecyclerView): LinearLayoutManager =
            view.layoutManager as LinearLayoutManager
    }
}
