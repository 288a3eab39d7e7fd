/*
 * Hosts a compass overlay whose drawing is left entirely to a CompassOverlayRenderer: once a
 * renderer is set, onDraw calls its draw3 with 1f, and nothing is drawn before that.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import app.callback.CallbackDispatcher
import app.callback.CompassRedrawHandler
import app.guide.CompassOverlayRenderer

class CompassContentView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    @JvmField
    var updateListener: (() -> Unit)? = null
    @JvmField
    var compassHelper: CompassOverlayRenderer? = null
    var viewHeight = 0
    private val handler = CompassRedrawHandler(this, Looper.getMainLooper())
    val mode = 1


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        compassHelper?.draw3(1f, canvas)
    }


    /**
     * Stores the renderer and gives it a CallbackDispatcher bound to this view, with 0, as its
     * size callback.
     */
    fun setCompassHelper(compassHelper: CompassOverlayRenderer) {
        this.compassHelper = compassHelper
        compassHelper.sizeCallback = CallbackDispatcher(this, 0)
    }

    fun setUpdateListener(updateListener: () -> Unit) {
        this.updateListener = updateListener
    }
}
