/*
 * One-shot global layout listener that fits the capture container inside the aspect frame by
 * setting its margins. On its first callback it removes itself and works out the preview's
 * long-side length, either from the selected scale or from the given preview size. It then
 * measures the free band between the dim overlay and the preview view, and picks one of three
 * margin layouts. Any exception during sizing is caught.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.strings.Strings
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.ViewTreeObserver

class PreviewLayoutListener(
    private val activity: MainActivity,
    private val previewWidth: Int,
    private val previewHeight: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val view = activity.previewLayout
        val dimOverlay = activity.dimOverlay
        val aspectFrameLayout = activity.aspectFrameLayout
        if (view != null) {
            val viewTreeObserver = view.viewTreeObserver
            if (viewTreeObserver != null) {
                // Removing the listener first means the sizing runs once per registration; if the
                // preview layout or its observer is null, the listener stays attached.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        try {
            val x = aspectFrameLayout.value.width
            // Without a preview scale, the frame width is stretched by the long-to-short ratio of
            // the preview size; for example x = 1080 with 1920x1080 gives 1080 * 1920 / 1080 =
            // 1920.
            val width = if (activity.viewModel.usesPreviewScale()) {
                // Preview height for the 1:1, 4:3 and 16:9 scales, by entry order
                when (activity.viewModel.flashMode.value?.ordinal) {
                    0 -> x.toFloat()
                    // For example x = 1080 gives 1080 / 3 * 4 = 1440.
                    1 -> x / 3.0f * 4.0f
                    // For example x = 1080 gives 1080 / 9 * 16 = 1920.
                    2 -> x / 9.0f * 16.0f
                    else -> (x / 3).toFloat() * 4.0f
                }
            } else
                (x * maxOf(previewWidth, previewHeight)).toFloat() / minOf(previewWidth, previewHeight)
            // Free band height, for example 2200 - 300 - 200 = 1700.
            val height = (aspectFrameLayout.value.height - activity.previewView.height) - dimOverlay.height
            val layoutParams = activity.captureContainer.layoutParams as ConstraintLayout.LayoutParams
            val topMargin = layoutParams.topMargin
            val bottomMargin = layoutParams.bottomMargin
            val leftMargin = layoutParams.leftMargin
            val rightMargin = layoutParams.rightMargin
            // If the preview is taller than the frame, it is fitted to the full frame height: f is
            // the matching width, and the spare width is split between the sides, for example 1080
            // * 1800 / 2400 = 810, giving side margins of 135.
            if (width > aspectFrameLayout.value.height) {
                val f = (aspectFrameLayout.value.width * aspectFrameLayout.value.height) / width
                layoutParams.setMargins(
                    ((aspectFrameLayout.value.width - f) / 2).toInt(),
                    0,
                    (((aspectFrameLayout.value.width - f) / 2).toInt()),
                    0
                )
            } else if (height >= width) {
                // If the preview fits in the band, it is centred there, for example 1700 - 1440
                // adds 130 beyond the overlay on top and beyond the preview view below.
                layoutParams.setMargins(
                    0,
                    (dimOverlay.height + (height - width) / 2).toInt(),
                    0,
                    (activity.previewView.height + (height - width) / 2).toInt()
                )
            } else {
                // Otherwise the preview sits at the top and the bottom margin takes the rest of
                // the frame height.
                layoutParams.setMargins(0, 0, 0, ((aspectFrameLayout.value.height - width).toInt()))
            }
            // When the margins are unchanged, raising the bottom margin by one makes the params
            // assigned below differ from the ones read at the start.
            if (topMargin == layoutParams.topMargin && bottomMargin == layoutParams.bottomMargin && leftMargin == layoutParams.leftMargin && rightMargin == layoutParams.rightMargin) {
                val bottomMargin2 = layoutParams.bottomMargin
                layoutParams.bottomMargin = bottomMargin2 + 1
            }
            activity.captureContainer.layoutParams = layoutParams
        } catch (_: Exception) {
            Strings.decode("", "")
        }
    }
}
