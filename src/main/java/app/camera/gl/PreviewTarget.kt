package app.camera.gl

import android.widget.RelativeLayout

/** Where the camera preview is shown; the renderer reads the container size to scale overlays. */
class PreviewTarget {
    @JvmField
    var container: RelativeLayout? = null
}
