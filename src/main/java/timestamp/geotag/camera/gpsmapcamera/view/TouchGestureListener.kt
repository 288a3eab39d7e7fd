/*
 * Turns gestures on a TouchAnalyzeView into calls on its listener and changes to its selectPhoto
 * flag. Show-press and single-tap-up events are passed to the listener's onLongPress. A mostly
 * horizontal fling flips selectPhoto and reports the change through onSelectChanged. The fling
 * check reads touchTime, which TouchScaleListener stamps on each scale step.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.view.GestureDetector
import android.view.MotionEvent

class TouchGestureListener(private val view:TouchAnalyzeView): GestureDetector.SimpleOnGestureListener() {

    override fun onShowPress(e: MotionEvent) {
        super.onShowPress(e)
        view.listener?.onLongPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        view.listener?.onLongPress(e)
        return super.onSingleTapUp(e)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (view.listener != null && !view.listener!!.canChange()){return false}
        // Flings that come within 1000 ms of the last scale step are dropped, so the end of a
        // pinch does not switch modes.
        if ((System.currentTimeMillis() - view.touchTime)<1000L){
            return false
        }
        // Flings with no start event, or with |dy| >= |dx|, are ignored; a velocityX of exactly
        // zero counts as rightward.
        if (e1==null || Math.abs(e2.y - e1.y) >= Math.abs(e2.x - e1.x)){return false}
        val isRightScroll = velocityX >= 0
        // Which direction toggles depends on isSelectable(): with selectPhoto true it clears only
        // when rightward equals isSelectable(), and with it false it sets only when they differ;
        // e.g. selectPhoto false, isSelectable() true, velocityX -500 sets it true.
        if (view.selectPhoto){
            if (isRightScroll){
                if (!view.isSelectable()){
                    return false
                }
                view.selectPhoto = false
                view.listener?.onSelectChanged(false)
                return true
            }else{
                if (view.isSelectable()){
                    return false
                }
                view.selectPhoto = false
                view.listener?.onSelectChanged(false)
                return true
            }
        }else{
            if (isRightScroll){
                if (view.isSelectable()){
                    return false
                }
                view.selectPhoto = true
                view.listener?.onSelectChanged(true)
                return true
            }else{
                if (!view.isSelectable()){
                    return false
                }
                view.selectPhoto = true
                view.listener?.onSelectChanged(true)
                return true
            }
        }
    }

}
