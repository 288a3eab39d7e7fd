/*
 * Draws a compass rose, built from stacked ImageViews, onto a camera or stamp canvas at the corner
 * or centre named by StampInfoBase.compassPosition. draw3 stores the canvas, rotates it for the
 * device orientation and sets the rose and ring rotations from the current azimuth. It re-measures
 * the view tree only when refreshViewInfo reports a change, then lets applyTransform scale and
 * translate the canvas before the container draws. The edge getters minX, maxX, getMinY and
 * getMaxY read the canvas saved by draw3 and return 0 before the first draw.
 */
package app.guide

import app.stamp.StampInfoBase
import app.model.AnchorSide
import app.model.AspectMode
import app.model.CaptureMode
import app.model.StampPosition
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import timestamp.geotag.camera.gpsmapcamera.R

class CompassOverlayRenderer(
    val context: Context,
    private val cameraCanvasDataAdapter: StampInfoBase
) {
    /**
     * Holds the canvas from the latest draw3 call; the edge getters compute positions from its
     * size.
     */
    private var canvas: Canvas? = null
    /**
     * Keeps the scale, orientation and position used at the last layout, so layout work runs only
     * when one of them changes.
     */
    private val lastViewInfo: LastViewInfo = LastViewInfo()
    /**
     * Invoked after each re-layout with the container's measured height.
     */
    var sizeCallback: ((Any?) -> Any?)? = null
    /**
     * The compass side length in pixels, used both for exact measuring and for corner offsets.
     */
    private val sideLength by lazy { context.resources.getDimension(R.dimen.camera_compass_size) }
    /**
     * First access builds compassRose and, through it, all six image views.
     */
    val container by lazy {
        ConstraintLayout(context).apply {
            addView(compassRose)
        }
    }
    /**
     * A square of sideLength centred in the container. The needle is added first, so the rings are
     * drawn over it.
     */
    private val compassRose by lazy {
        ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(sideLength.toInt(), sideLength.toInt()).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            addView(needleImage)
            addView(ringImageOne)
            addView(ringImageTwo)
            addView(ringImageThree)
            addView(ringImageFour)
            addView(ringImageFive)
        }
    }
    private val ringImageOne by lazy { ImageView(context) }
    private val ringImageTwo by lazy { ImageView(context) }
    private val ringImageThree by lazy { ImageView(context) }
    private val ringImageFour by lazy { ImageView(context) }
    private val ringImageFive by lazy { ImageView(context) }
    private val needleImage by lazy { ImageView(context) }

    /**
     * Returns true when the scale differs from the cached one, the orientation differs, or on the
     * very first call, or the compass position differs; the new values are cached. The cached
     * scale starts at -1, so a first call with 1.0 already reports a change. isInit forces the
     * first call to count as a change even when the actual orientation equals the default BOTTOM.
     */
    fun refreshViewInfo(chose: Float): Boolean {
        with(lastViewInfo) {
            var isChanged = false
            if (chose != this.scale) {
                this.scale = chose
                isChanged = true
            }
            if (cameraCanvasDataAdapter.orientationType != orientationType || !isInit) {
                this.orientationType = cameraCanvasDataAdapter.orientationType
                isChanged = true
            }
            if (cameraCanvasDataAdapter.compassPosition != lastCompassPosition) {
                this.lastCompassPosition = cameraCanvasDataAdapter.compassPosition
                isChanged = true
            }
            this.isInit = true
            return isChanged
        }
    }

    fun draw3(chose: Float, c: Canvas) {
        try {
        canvas = c
        val pivotY = c.height / 2.0F
        val pivotX = c.width / 2.0F
        // Turns the whole canvas about its centre by the orientation's rotation, so the compass
        // stays upright relative to the device.
        c.rotate(cameraCanvasDataAdapter.orientationType.rotation.toFloat(), pivotX, pivotY)
        // The azimuth is negated so the rose turns opposite to the heading.
        val anchorSide = -cameraCanvasDataAdapter.compassCurrentAzimuth
        val orientationType = cameraCanvasDataAdapter.orientationType
        // Each orientation adds its own offset before the modulo, which keeps the sign of its
        // operand. For example, ordinal 1 with azimuth 30 gives -30 - 90 = -120.
        val roseRotation = when (orientationType.ordinal) {
            0 -> anchorSide +0F
            1 -> anchorSide -90F
            2 -> anchorSide + 180F
            3 -> anchorSide +90F
            else -> throw NoWhenBranchMatchedException()
        } % 360
        // Drawable resource ids of the compass layers
        needleImage.setImageResource(R.drawable.compass_needle)
        ringImageOne.setImageResource(R.drawable.compass_ring_1)
        ringImageTwo.setImageResource(R.drawable.compass_ring_2)
        ringImageThree.setImageResource(R.drawable.compass_ring_3)
        ringImageFour.setImageResource(R.drawable.compass_ring_4)
        ringImageFive.setImageResource(R.drawable.compass_ring_5)
        compassRose.rotation = roseRotation
        // Rings one to four are counter-rotated, so their net rotation cancels and they keep their
        // screen orientation. The needle and ring five turn with the rose.
        ringImageOne.rotation = -roseRotation
        ringImageTwo.rotation = -roseRotation
        ringImageThree.rotation = -roseRotation
        ringImageFour.rotation = -roseRotation
        // The container is measured at exactly sideLength by sideLength, then laid out, only when
        // refreshViewInfo reports a change.
        val isChange = refreshViewInfo(chose)
            if (isChange) {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(sideLength.toInt(), View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(sideLength.toInt(), View.MeasureSpec.EXACTLY)
                container.measure(widthSpec, heightSpec)
                container.layout(0, 0, container.measuredWidth, container.measuredHeight)
                sizeCallback?.invoke(container.measuredHeight)
            }
            // The canvas transform has to be applied after layout and before draw, so the
            // container renders at the anchored spot.
            applyTransform(chose, c)
            container.draw(c)
        } catch (e: Exception) {
            // Ignore draw errors for compass
        }
    }

    /**
     * Right edge of the drawing area in canvas coordinates.
     */
    private val maxX: Int
        get() {
            // The canvas is rotated 90 degrees for LEFT and RIGHT, so horizontal extents shift by
            // half the height–width difference. For example, with width 1000 and height 1600, LEFT
            // gives 1300. RIGHT on a 1:1 photo camera canvas gives 700, and 1300 otherwise.
            val canvas = canvas ?: return 0
            return when (cameraCanvasDataAdapter.orientationType) {
                AnchorSide.BOTTOM, AnchorSide.TOP -> canvas.width
                AnchorSide.RIGHT -> {
                    if (!cameraCanvasDataAdapter.isCameraCanvas || cameraCanvasDataAdapter.cameraMode != CaptureMode.PHOTO || cameraCanvasDataAdapter.scalePhotoType != AspectMode.SCALE_11) {
                        return (canvas.width + (canvas.height - canvas.width) / 2)
                    }
                    canvas.width - (canvas.height - canvas.width) / 2
                }
                AnchorSide.LEFT -> canvas.width + (canvas.height - canvas.width) / 2
                else -> {
                    throw NoWhenBranchMatchedException()

                }
            }
        }

    /**
     * Left edge of the drawing area. With the same 1000x1600 canvas, RIGHT gives -300. LEFT gives
     * 300 on a 1:1 photo camera canvas and -300 otherwise. Returns 0 without a canvas.
     */
    private val minX: Int
        get() {
            val canvas = canvas ?: return 0
            return when (cameraCanvasDataAdapter.orientationType) {
                AnchorSide.BOTTOM, AnchorSide.TOP -> 0
                AnchorSide.LEFT -> {
                    if (!cameraCanvasDataAdapter.isCameraCanvas || cameraCanvasDataAdapter.cameraMode != CaptureMode.PHOTO || cameraCanvasDataAdapter.scalePhotoType != AspectMode.SCALE_11) {
                        return (0 - (canvas.height - canvas.width) / 2)
                    }
                    (canvas.height - canvas.width) / 2
                }
                AnchorSide.RIGHT -> 0 - (canvas.height - canvas.width) / 2
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        }

    /**
     * Bottom edge of the drawing area in canvas coordinates.
     */
    fun getMaxY(chose: Float): Int {
        val canvas = canvas ?: return 0
        return when (cameraCanvasDataAdapter.orientationType) {
            // For BOTTOM, the stamp's bottom margin is scaled by chose. With height 1600, margin
            // 100 and chose 0.5, the result is 1550. For TOP, a 1:1 photo camera canvas uses its
            // width as the bottom edge.
            AnchorSide.BOTTOM -> (canvas.height - cameraCanvasDataAdapter.stampBottomMargin * chose).toInt()
            AnchorSide.LEFT, AnchorSide.RIGHT -> canvas.height - (canvas.height - canvas.width) / 2
            AnchorSide.TOP -> {
                if (cameraCanvasDataAdapter.isCameraCanvas && cameraCanvasDataAdapter.cameraMode == CaptureMode.PHOTO && cameraCanvasDataAdapter.scalePhotoType == AspectMode.SCALE_11) {
                    canvas.width
                } else {
                    canvas.height
                }
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Top edge of the drawing area. For BOTTOM on a 1:1 photo camera canvas, the area starts below
     * the height–width band. With a 1000x1600 canvas, a top margin of 40 and chose 0.5, the result
     * is 600 + 20 = 620. For LEFT and RIGHT the result is half the height–width difference.
     */
    fun getMinY(chose: Float): Int {
        val canvas = canvas ?: return 0
        return when (cameraCanvasDataAdapter.orientationType) {
            AnchorSide.BOTTOM -> {
                var scaledHeight = 0
                if (cameraCanvasDataAdapter.isCameraCanvas && cameraCanvasDataAdapter.cameraMode == CaptureMode.PHOTO && cameraCanvasDataAdapter.scalePhotoType == AspectMode.SCALE_11) {
                    scaledHeight = canvas.height - canvas.width
                }
                scaledHeight + (cameraCanvasDataAdapter.stampTopMargin * chose).toInt()
            }
            AnchorSide.LEFT, AnchorSide.RIGHT -> (canvas.height - canvas.width) / 2
            AnchorSide.TOP -> 0
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * The pivot is set to the anchored corner, so scaling by chose keeps that corner fixed and the
     * compass grows or shrinks toward it. The translate that follows is applied in the scaled
     * space, which places the compass's own matching corner on the pivot. For example, with
     * RIGHT_BOTTOM the scaled right edge lands exactly on maxX.
     */
    private fun applyTransform(chose: Float, canvas: Canvas) {
        val translateX: Float
        val translateY: Float
        val pivotX: Int
        val pivotY: Int
        when (cameraCanvasDataAdapter.compassPosition) {
            StampPosition.LEFT_BOTTOM -> {
                translateX = minX.toFloat()
                translateY = (this.getMaxY(chose) - this.sideLength)
                pivotX = this.minX
                pivotY = this.getMaxY(chose)
            }
            StampPosition.LEFT_TOP -> {
                translateX = minX.toFloat()
                translateY = getMinY(chose).toFloat()
                pivotX = this.minX
                pivotY = this.getMinY(chose)
            }
            StampPosition.RIGHT_BOTTOM -> {
                translateX = (this.maxX - this.sideLength)
                translateY = (this.getMaxY(chose) - this.sideLength)
                pivotX = this.maxX
                pivotY = this.getMaxY(chose)
            }
            StampPosition.RIGHT_TOP -> {
                translateX = (this.maxX - this.sideLength)
                translateY = getMinY(chose).toFloat()
                pivotX = this.maxX
                pivotY = this.getMinY(chose)
            }
            StampPosition.CENTER -> {
                // CENTER places the square's midpoint at the midpoint of both extents, using float
                // division before truncation.
                translateX = ((this.maxX.toFloat() + this.minX - this.sideLength) / 2)
                translateY = ((this.getMaxY(chose).toFloat() + this.getMinY(chose) - this.sideLength) / 2)
                pivotX = (this.maxX + this.minX) / 2
                pivotY = (this.getMaxY(chose) + this.getMinY(chose)) / 2
            }
            else -> throw NoWhenBranchMatchedException()

        }
        canvas.scale(chose, chose, pivotX.toFloat(), pivotY.toFloat())
        canvas.translate(translateX, translateY)
    }

    /**
     * Snapshot of the layout inputs. equals and hashCode cover all four fields, and scale is
     * compared with compareTo, so NaN equals NaN.
     */
    class LastViewInfo(
        var orientationType: AnchorSide = AnchorSide.BOTTOM,
        var lastCompassPosition: StampPosition = StampPosition.LEFT_BOTTOM,
        var scale: Float = -1.0F,
        var isInit: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this !== other) other is LastViewInfo && this.orientationType == other.orientationType && this.lastCompassPosition == other.lastCompassPosition && this.scale.compareTo(
                other.scale
            ) == 0 && this.isInit == other.isInit
            else true
        }

        override fun hashCode(): Int {
            return (((this.orientationType.hashCode() * 31 + this.lastCompassPosition.hashCode()) * 31 + this.scale.hashCode()) * 31 + this.isInit.hashCode())
        }

        override fun toString(): String {
            return "LastViewInfo(orientationType=" + this.orientationType + ", lastCompassPosition=" + this.lastCompassPosition + ", scale=" + this.scale + ", isInit=" + this.isInit + ")"
        }
    }
}
