package timestamp.geotag.camera.gpsmapcamera.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.util.callbacks.SwitchInvoker
import language.LanguageUtil

/**
 * Transparent view over the camera preview: pinch zooms, tap focuses, horizontal fling switches
 * photo/video; each is reported to [listener].
 */
class TouchAnalyzeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface TouchAnalyzeListener {
        fun onScale(scale: Float)
        fun onSelectChanged(isPhoto: Boolean)
        fun onLongPress(event: MotionEvent)
        fun onSingleTap(): Boolean
        fun canChange(): Boolean = onSingleTap()
    }

    var listener: TouchAnalyzeListener? = null
    var touchTime = 0L
    var selectPhoto = true

    private val gestureDetector by lazy { SwitchInvoker(this, 2).invoke() as GestureDetector }
    private val scaleDetector by lazy { ScaleGestureDetector(context, TouchScaleListener(this)) }

    // A rightward fling moves to video in left-to-right layouts, to photo in right-to-left ones
    fun isSelectable(): Boolean = !LanguageUtil.isRtlLanguage(context)

    @JvmName("setSelectPhotoMode")
    fun setSelectPhoto(photo: Boolean) {
        selectPhoto = photo
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }
}
