package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import app.callback.StampHandler
import app.callback.SwitchFunction
import app.callbacks2.StampRenderer

/**
 * Live preview of the stamp in the stamp editor. The renderer draws into this view; its measured
 * height comes back through [SwitchFunction] case 0 into [state]. [updateHandler] redraws it every
 * second (the time in the stamp moves) while it is attached.
 */
class StampContentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Current height given by the renderer. */
    var state = 0
    val refreshMessage = 1
    val updateHandler = StampHandler(this, Looper.getMainLooper())
    @set:JvmName("assignUpdateListener")
    var updateListener: (() -> Any?)? = null
    private var renderer: StampRenderer? = null

    fun setCameraCanvasHelper(renderer: StampRenderer) {
        renderer.heightCallback = SwitchFunction(this, 0)
        this.renderer = renderer
        invalidate()
    }

    fun setUpdateListener(listener: () -> Any?) {
        updateListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer?.draw2(1f, canvas)
    }

    override fun onDetachedFromWindow() {
        updateHandler.removeMessages(refreshMessage)
        super.onDetachedFromWindow()
    }
}
