/*
 * Hands the renderer's surface texture, if present, to the camera as its preview target;
 * exceptions are printed, not rethrown.
 */
package camera

class SetPreviewTextureJob internal constructor(private val helper: MainCameraHelper) {
    suspend fun run() {
        try {
            helper.renderer.surfaceTexture
                ?.let { helper.camera!!.setPreviewTexture(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
