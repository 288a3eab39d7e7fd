/*
 * Passes each pinch step's scale factor to the TouchAnalyzeView listener and stamps touchTime,
 * which TouchGestureListener uses to hold off flings.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.view.ScaleGestureDetector

class TouchScaleListener(private val view:TouchAnalyzeView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.listener?.onScale(detector.scaleFactor)
        view.touchTime = System.currentTimeMillis()
        return true
    }
}
