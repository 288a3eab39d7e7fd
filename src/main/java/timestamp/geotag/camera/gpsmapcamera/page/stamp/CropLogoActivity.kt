/*
 * Lets the user crop an image, judging by the layout and view names. initListeners reads an image
 * path extra and posts a PostTask with it to the crop image view. The rotate button turns the
 * view's base matrix 90 degrees about its center, and the save button goes through
 * setSafeClickListener with a ViewClickHandler. In the companion, cropBitmap copies a rectangle of
 * the view's drawing cache into a new bitmap, and getCropOverlay exposes the overlay view. The
 * views are resolved lazily through resolver objects.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.action.PostTask
import app.action.ViewClickHandler
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.base.TimedPageActivity
import language.LanguageUtil
import app.callback.LazyComponentFactory
import app.callback.OverlayResolver
import app.callback.PaintAndTextResolver
import app.callback.SettingsResolver
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.view.CropOverlayView
import timestamp.geotag.camera.gpsmapcamera.view.CustomImageView
import app.address.setSafeClickListener

class CropLogoActivity : TimedPageActivity() {

    var isCropping: Boolean = false

    /**
     * Resolved on first access through SettingsResolver and then cached by the lazy delegate.
     */
    private val cropImageView: Lazy<CustomImageView> = lazy(SettingsResolver(this, 10) as () -> CustomImageView)

    fun getCropImageView(): CustomImageView {
        val value = cropImageView.value
        Strings.decode("", "")
        return value
    }

    val cropOverlay: Lazy<CropOverlayView> = lazy(PaintAndTextResolver(this, 8) as () -> CropOverlayView)
    val rotateButton: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.iv_rotate) }
    val saveButton: Lazy<ImageView> = lazy(OverlayResolver(this, 12) as () -> ImageView)
    private val statusBarView: Lazy<View> = lazy(LazyComponentFactory(this, 18) as () -> View)

    override fun getLayoutId(): Int {
        return R.layout.activity_crop_logo
    }

    override fun getPageEventId(): String {
        return Strings.decode("", "")
    }

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView.value)
        val value: ImageView = rotateButton.value
        Strings.decode("", "")
        value.setOnClickListener {
            getCropImageView().run {
                // Rotation accumulates on baseMatrix about the view's center, so four taps return
                // the image to its start. Assigning imageMatrix pushes the updated matrix to the
                // view.
                baseMatrix.postRotate(90f, width / 2f, height / 2f)
                imageMatrix = baseMatrix
            }
        }
        val value2: ImageView = saveButton.value
        Strings.decode("", "")
        setSafeClickListener(ViewClickHandler(this, 7) as (View) -> Unit, value2)
        // A missing path extra becomes an empty string, so PostTask always receives a non-null
        // path.
        val str: String = intent.getStringExtra(extraImagePath) ?: ""
        // Posting queues the task on the view's message loop, so it runs after the current setup
        // finishes.
        getCropImageView().post(PostTask(4, this, str))
        // In right-to-left languages the rotate icon is flipped by 180 degrees.
        if (LanguageUtil.isRtlLanguage(this)) {
            val value3: ImageView = rotateButton.value
            Strings.decode("", "")
            value3.rotation = 180.0f
        }
    }

    companion object CropLogoCompanion {
        val extraImagePath = Strings.decode("", "")

        // Copies the given area of the view's drawing cache, scaled by the view's scaleX
        fun cropBitmap(activity: CropLogoActivity, imageView: CustomImageView, rectF: RectF): Bitmap {
            // The drawing cache is enabled only for this copy and is destroyed at the end.
            // Example: a rectF of (10,20,110,70) with scaleX 2 gives a 200x100 bitmap copied from
            // source Rect(20,40,220,140).
            imageView.isDrawingCacheEnabled = true
            imageView.buildDrawingCache()
            val drawingCache = imageView.getDrawingCache()
            val scaleX: Float = imageView.getScaleX()
            val width = (rectF.width() * scaleX).toInt()
            val height = (rectF.height() * scaleX).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Strings.decode("", "")
            val canvas: Canvas = Canvas(bitmap)
            // The black fill shows through any transparent pixels of the copied area.
            canvas.drawColor(android.graphics.Color.BLACK)
            canvas.drawBitmap(
                drawingCache,
                Rect((rectF.left * scaleX).toInt(), (rectF.top * scaleX).toInt(), ((rectF.width() + rectF.left) * scaleX).toInt(), ((rectF.height() + rectF.top) * scaleX).toInt()),
                Rect(0, 0, width, height), null
            )
            imageView.isDrawingCacheEnabled = false
            imageView.destroyDrawingCache()
            return bitmap
        }

        fun getCropOverlay(activity: CropLogoActivity): CropOverlayView {
            val value = activity.cropOverlay.value
            Strings.decode("", "")
            return value
        }
    }
}
