/*
 * Drives a camera zoom overlay made of four preset labels, a centre readout and a scale bar inside
 * a ConstraintLayout. Every change goes through setZoom, which clamps the level to the camera's
 * range and writes it to the legacy Camera parameters. setZoom then calls updateZoomLabels, which
 * refreshes presets, highlight and readout, and also the scale bar geometry when needZoom is true.
 * Preset levels live in each label's tag and are rebuilt only when maxZoom changes. Each update
 * shows the overlay and re-arms a two-second hide through DelayedHideHandler, while applyAnchor
 * moves the overlay to follow the stamp-position setting.
 */
package app.address

import android.content.Context
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.model.AnchorSide
import app.model.StampPosition
import app.settings.StampSettings
import java.math.BigDecimal
import java.math.RoundingMode
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar

class ZoomController(
    @JvmField val root: ConstraintLayout,
    val cameraSupplier: () -> Camera?,
) {
    /**
     * Uses the main looper, so hide always runs on the UI thread.
     */
    val hideHandler = DelayedHideHandler(this, Looper.getMainLooper())
    /**
     * Caches the maxZoom the preset labels were last built for, not the current zoom level. The
     * starting value -1 forces the first update to build them.
     */
    var currentZoom = -1
    /**
     * anchorPosition and anchorSide cache the last applied anchor, so applyAnchor can skip work
     * when nothing changed.
     */
    var anchorPosition = StampPosition.LEFT_BOTTOM
    var anchorSide = AnchorSide.BOTTOM

    val centerLabel: TextView = root.findViewById(R.id.tvZoomValueCenter)
    val scaleBar: CameraScaleProgressBar = root.findViewById(R.id.pbZoom)
    val minLabel: TextView = root.findViewById(R.id.tvZoomMin)
    val midLabel: TextView = root.findViewById(R.id.tvZoomMiddle)
    val highLabel: TextView = root.findViewById(R.id.tvZoomHigh)
    val maxLabel: TextView = root.findViewById(R.id.tvZoomMax)

    init {
        // Each preset label jumps to the level in its tag. Tags are null until the first
        // updateZoomLabels, so earlier taps are ignored.
        minLabel.setOnClickListener { (minLabel.tag as? Int)?.let { level -> setZoom(level, needZoom = true) } }
        midLabel.setOnClickListener { (midLabel.tag as? Int)?.let { level -> setZoom(level, needZoom = true) } }
        highLabel.setOnClickListener(MainActionClickListener(this, 0))
        maxLabel.setOnClickListener(PanelClickListener(this, 0))
        // Dragging the bar passes needZoom = false, so the bar that is driving the change does not
        // have its own progress and offset rewritten.
        scaleBar.setOnChangeProgressListener { progress -> setZoom(progress, needZoom = false) }
    }

    fun applyAnchor(context: Context, side: AnchorSide) {
        val targetAnchor = StampSettings.getInstance(context).stampPosition
        // Returns early when the stamp position is unchanged. With CENTER, a change of side alone
        // still needs a relayout.
        if (targetAnchor == anchorPosition &&
            (targetAnchor != StampPosition.CENTER || anchorSide == side)) {
            return
        }
        anchorPosition = targetAnchor
        anchorSide = side
        root.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            if (anchorPosition == StampPosition.CENTER) {
                when (anchorSide) {
                    AnchorSide.BOTTOM -> {
                        // Setting a constraint to -1 clears it, which frees the overlay from the
                        // top edge here.
                        params.topToTop = -1
                        params.bottomToBottom = R.id.cameraConstraintLayout
                        params.bottomMargin = context.resources.getDimension(R.dimen.dp32).toInt()
                        params.topMargin = 0
                        // x(0) with zero duration moves the overlay to the parent's left edge
                        // immediately.
                        animate().x(0f).setDuration(0L).start()
                    }
                    AnchorSide.TOP -> {
                        params.topToTop = R.id.cameraConstraintLayout
                        params.bottomToBottom = -1
                        params.topMargin = context.resources.getDimension(R.dimen.dp32).toInt()
                        animate().x(0f).setDuration(0L).start()
                    }
                    AnchorSide.LEFT -> {
                        params.topToTop = R.id.cameraConstraintLayout
                        params.bottomToBottom = R.id.cameraConstraintLayout
                        params.topMargin = 0
                        params.bottomMargin = 0
                        // Posting defers the pivot until after layout. A pivot on the left edge
                        // makes any scaling grow from that side.
                        post { root.pivotX = 0f }
                    }
                    AnchorSide.RIGHT -> {
                        params.topToTop = R.id.cameraConstraintLayout
                        params.bottomToBottom = R.id.cameraConstraintLayout
                        params.topMargin = 0
                        params.bottomMargin = 0
                        // The right-edge pivot needs the measured width, which is known only after
                        // layout, so it is posted.
                        post { root.pivotX = root.width.toFloat() }
                    }
                }
            } else {
                params.topToTop = R.id.cameraConstraintLayout
                params.bottomToBottom = R.id.cameraConstraintLayout
                params.bottomMargin = 0
                params.topMargin = 0
                animate().x(0f).setDuration(0L).start()
            }
            // Reassigning layoutParams makes the view re-layout, so the edited constraints take
            // effect.
            layoutParams = params
        }
    }

    fun setZoom(requestedZoom: Int, needZoom: Boolean) {
        // With no camera available, the request is dropped and nothing on screen changes.
        val camera = cameraSupplier.invoke() ?: return
        try {
            val params = camera.parameters
            if (!params.isZoomSupported) {
                return
            }
            val maxZoom = params.maxZoom
            // Example: with maxZoom 99, a request of 120 becomes 99 and a request of -5 becomes 0.
            val clampedZoom = requestedZoom.coerceIn(0, maxZoom)
            params.zoom = clampedZoom
            // getParameters hands out a separate Parameters object, so the change reaches the
            // camera only when it is written back.
            camera.parameters = params
            updateZoomLabels(maxZoom, clampedZoom, needZoom)
        } catch (e: Exception) {
            // On failure the exception is printed and reported to Crashlytics, and the labels are
            // left as they were.
            e.printStackTrace()
            try {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun updateZoomLabels(maxZoom: Int, zoom: Int, needZoom: Boolean) {
        if (root.visibility != View.VISIBLE) {
            root.visibility = View.VISIBLE
        }
        // Presets are rebuilt only when the camera's maxZoom differs from the cached one.
        if (currentZoom != maxZoom) {
            currentZoom = maxZoom
            minLabel.apply { tag = 0; text = "1.0x" }
            // Level z is shown as (z + 10) / 10, so 0 reads 1.0x. Example with maxZoom 99: mid =
            // roundToTen(33) = 30, shown as 4.0x; high = roundToTen(400 / 7 = 57) = 60, shown as
            // 7.0x.
            val midLevel = roundToTen((maxZoom + 1) / 3)
            midLabel.apply { tag = midLevel; text = formatZoom(midLevel + 10) }
            val highLevel = roundToTen((4 * (maxZoom + 1)) / 7)
            highLabel.apply { tag = highLevel; text = formatZoom(highLevel + 10) }
            val maxLevel = roundToTen(maxZoom)
            // Rounding can overshoot the camera's range, so the top preset steps back ten.
            // Example: roundToTen(99) = 100 > 99, so it becomes 90, shown as 10.0x.
            val finalHigh = if (maxLevel > maxZoom) maxLevel - 10 else maxLevel
            maxLabel.apply { tag = finalHigh; text = formatZoom(finalHigh + 10) }
        }

        when {
            // Only an exact match with a tag highlights a preset, and the first matching branch
            // wins. Example: with maxZoom 5 every preset rounds to 0, so only minLabel is
            // highlighted.
            minLabel.tag is Int && zoom == (minLabel.tag as Int) -> {
                // The matching label gets its own text colour and the corner background, while the
                // others get -1 and the normal background.
                minLabel.setTextColor(-4658810)
                midLabel.setTextColor(-1)
                highLabel.setTextColor(-1)
                maxLabel.setTextColor(-1)
                minLabel.setBackgroundResource(R.drawable.zoom_corner_bg)
                midLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                highLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                maxLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
            }
            midLabel.tag is Int && zoom == (midLabel.tag as Int) -> {
                minLabel.setTextColor(-1)
                midLabel.setTextColor(-4658810)
                highLabel.setTextColor(-1)
                maxLabel.setTextColor(-1)
                minLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                midLabel.setBackgroundResource(R.drawable.zoom_corner_bg)
                highLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                maxLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
            }
            highLabel.tag is Int && zoom == (highLabel.tag as Int) -> {
                minLabel.setTextColor(-1)
                midLabel.setTextColor(-1)
                highLabel.setTextColor(-4658810)
                maxLabel.setTextColor(-1)
                minLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                midLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                highLabel.setBackgroundResource(R.drawable.zoom_corner_bg)
                maxLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
            }
            maxLabel.tag is Int && zoom == (maxLabel.tag as Int) -> {
                minLabel.setTextColor(-1)
                midLabel.setTextColor(-1)
                highLabel.setTextColor(-1)
                maxLabel.setTextColor(-4658810)
                minLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                midLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                highLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                maxLabel.setBackgroundResource(R.drawable.zoom_corner_bg)
            }
            else -> {
                minLabel.setTextColor(-1)
                midLabel.setTextColor(-1)
                highLabel.setTextColor(-1)
                maxLabel.setTextColor(-1)
                minLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                midLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                highLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
                maxLabel.setBackgroundResource(R.drawable.zoom_normal_bg)
            }
        }
        // Example: zoom 25 reads 3.5x.
        centerLabel.text = formatZoom(zoom + 10)

        if (needZoom) {
            // Recompute the scale geometry so the bar is centred on the current zoom step
            scaleBar.apply {
                // Spreads the bar across its width and shifts it so the current step sits in the
                // middle. Example: width 600, maxZoom 99 and zoom 30 give pixelsPerUnit ≈ 6.06 and
                // offsetX = 300 - 181.8 ≈ 118.2.
                progress = zoom
                maxProgress = maxZoom
                contentWidth = (width * 1.0f).toInt()
                pixelsPerUnit = contentWidth.toFloat() / maxProgress
                offsetX = width / 2 - progress * pixelsPerUnit
                postInvalidate()
            }
        }

        // Clearing the pending hide first means only the latest update's timer counts, so the
        // overlay disappears two seconds after the last change.
        hideHandler.removeMessages(1)
        hideHandler.sendEmptyMessageDelayed(1, 2000L)
    }

    fun hide() {
        root.visibility = View.GONE
    }

    companion object {
        fun formatZoom(value: Int): String {
            // Divides by ten and rounds half up to one decimal. Example: 35 gives "3.5x" and 100
            // gives "10.0x".
            return BigDecimal((value / 10.0f).toDouble()).setScale(1, RoundingMode.HALF_UP).toFloat().toString() + "x"
        }

        // Rounds to the nearest multiple of ten
        fun roundToTen(value: Int): Int {
            // A remainder of 5 or more rounds up: 35 → 40, 34 → 30, 57 → 60. For negative input
            // the remainder is zero or negative, so -7 becomes 0.
            val remainder = value % 10
            return if (remainder > 4) value + (10 - remainder) else value - remainder
        }
    }
}
