package app.camera.support

import android.graphics.Bitmap
import android.graphics.Canvas
import app.callbacks2.StampRenderer
import app.guide.CompassOverlayRenderer
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

/**
 * Stamp and compass drawn into a bitmap of the recorded frame size, for burning into video frames.
 * The bitmap is kept until [reset] (aspect or mode change) or a size change.
 */
class PreviewOverlay(private val activity: MainActivity) {
    private var bitmap: Bitmap? = null

    fun reset() {
        bitmap = null
    }

    /** Redraws the stamp (and the compass when enabled) for a frame of [width] x [height]; [scale] is frame px per preview px. */
    fun render(width: Int, height: Int, scale: Float, stamp: StampRenderer, compass: CompassOverlayRenderer?): Bitmap {
        var b = bitmap
        if (b == null || b.width != width || b.height != height) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap = b
        }
        b!!.eraseColor(0)
        val canvas = Canvas(b)
        compass?.draw3(scale, canvas)
        stamp.draw2(scale, canvas)
        return b
    }
}
