package app.camera.gl

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Message
import android.os.SystemClock
import app.callbacks2.StampRenderer
import app.camera.support.PreviewOverlay
import app.guide.CompassOverlayRenderer
import app.settings.StampSettings
import camera.TextureMovieEncoder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

/**
 * GL renderer of the camera preview. On surface creation it makes the camera texture and hands its
 * SurfaceTexture to the activity's cameraHandler (message 0; 1 on size change), which attaches it
 * to the camera. Each frame draws the camera image and the stamp overlay; while recording both go
 * to [videoEncoder] too.
 */
class CameraRenderer(
    val activity: MainActivity,
    private val compassRenderer: CompassOverlayRenderer,
    private val stampRenderer: StampRenderer,
    private val previewOverlay: PreviewOverlay,
    private val previewTarget: PreviewTarget
) : GLSurfaceView.Renderer {
    @JvmField
    var running = false
    @JvmField
    var surfaceTexture: SurfaceTexture? = null
    // While recording: when the pause started (ms)
    @JvmField
    var frameCount = 0L
    @JvmField
    var targetWidth = 0
    @JvmField
    var targetHeight = 0
    @JvmField
    var programChanged = false
    var previewWidth = 0
    var previewHeight = 0
    var sizeChanged = false

    var videoEncoder: TextureMovieEncoder? = null
    var paused = false
    var startTimeMs = 0L

    private var textureId = 0
    private var drawer: FrameDrawer? = null
    private val texMatrix = FloatArray(16)
    private var overlayTime = 0L

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        textureId = FrameDrawer.newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        drawer = FrameDrawer()
        val texture = SurfaceTexture(textureId)
        surfaceTexture = texture
        running = true
        activity.cameraHandler.sendMessage(Message.obtain(activity.cameraHandler, 0, texture))
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        targetWidth = width
        targetHeight = height
        surfaceTexture?.let { activity.cameraHandler.sendMessage(Message.obtain(activity.cameraHandler, 1, it)) }
    }

    override fun onDrawFrame(gl: GL10?) {
        val texture = surfaceTexture ?: return
        if (!running) return
        if (programChanged || sizeChanged) {
            GLES20.glViewport(0, 0, targetWidth, targetHeight)
            previewOverlay.reset()
            overlayTime = 0L
            programChanged = false
            sizeChanged = false
        }
        texture.updateTexImage()
        texture.getTransformMatrix(texMatrix)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        drawer?.drawCamera(textureId, texMatrix)
        val overlay = refreshOverlay()
        drawer?.drawOverlay(overlay)
        // While paused the encoder still sees the frames, to leave the paused time out of the file
        val encoder = videoEncoder ?: return
        encoder.frameAvailable(textureId, texMatrix, texture.timestamp, overlay)
    }

    // The stamp (and compass) are redrawn into the overlay at most every 500 ms; null keeps the last one
    private fun refreshOverlay(): Bitmap? {
        val now = SystemClock.elapsedRealtime()
        if (now - overlayTime < 500L || targetWidth <= 0 || targetHeight <= 0) return null
        overlayTime = now
        val containerWidth = previewTarget.container?.width ?: 0
        val scale = if (containerWidth > 0) targetWidth.toFloat() / containerWidth else 1f
        val compass = if (StampSettings.getInstance(activity).showCompass) compassRenderer else null
        return try {
            previewOverlay.render(targetWidth, targetHeight, scale, stampRenderer, compass)
        } catch (e: Exception) {
            null
        }
    }

    /** On the GL thread: records to [path] at the current preview size. */
    fun startRecording(path: String) {
        val width = if (previewHeight > 0) previewHeight else targetWidth
        val height = if (previewWidth > 0) previewWidth else targetHeight
        frameCount = 0
        overlayTime = 0L
        paused = false
        startTimeMs = System.currentTimeMillis()
        videoEncoder = TextureMovieEncoder(activity, path, width - width % 2, height - height % 2, EGL14.eglGetCurrentContext())
    }

    /** On the GL thread: ends the file; it is media-scanned when written. */
    fun stopRecording() {
        videoEncoder?.stopRecording()
        videoEncoder = null
        paused = false
    }
}
