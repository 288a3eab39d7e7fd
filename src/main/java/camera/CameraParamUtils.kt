package camera

import android.hardware.Camera
import kotlin.math.abs

/** Size and frame-rate choices applied to legacy camera parameters. */
object CameraParamUtils {
    /** Photo: takes [width] x [height] as the picture size and the largest preview size of the same ratio (else the closest ratio). */
    fun setClosestPreviewSize(params: Camera.Parameters, width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        params.setPictureSize(width, height)
        val ratio = width.toDouble() / height
        val best = params.supportedPreviewSizes
            .sortedWith(compareBy<Camera.Size> { abs(it.width.toDouble() / it.height - ratio) }.thenByDescending { it.width * it.height })
            .firstOrNull() ?: return
        params.setPreviewSize(best.width, best.height)
    }

    /** Video: the preview runs at the recorded size, which is one of the supported preview sizes. */
    fun setPreviewSizeForVideo(params: Camera.Parameters, width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        params.setPreviewSize(width, height)
    }

    /** Video: a fixed 30 fps range when offered, else the range reaching the highest rate. */
    fun selectFpsRange(params: Camera.Parameters) {
        val ranges = params.supportedPreviewFpsRange ?: return
        val range = ranges.firstOrNull { it[0] == 30000 && it[1] == 30000 }
            ?: ranges.maxWithOrNull(compareBy<IntArray> { it[1] }.thenBy { it[0] }) ?: return
        params.setPreviewFpsRange(range[0], range[1])
    }
}
