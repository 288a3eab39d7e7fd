package gl

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

/** Work queued on the camera page's GL thread; [kind] 2 (on pause) stops drawing and frees the preview texture. */
class GlEventRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val renderer = activity.renderer
                renderer.running = false
                renderer.surfaceTexture?.release()
                renderer.surfaceTexture = null
            }
        }
    }
}
