/*
 * Shows a loaded logo drawable in the crop view and fits it, centered, with a scale matrix. It
 * then sizes the crop overlay from the scaled image, the padding dimensions and half the screen
 * height. Every number comes from the drawable's intrinsic size and the view's current size, so a
 * view of zero size gives a scale of 0.
 */
package app.address2

import android.graphics.drawable.Drawable
import androidx.core.view.ViewCompat
import app.core2.AppContextHolder
import com.bumptech.glide.request.target.DrawableImageViewTarget
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.view.CustomImageView

class LogoFitTarget(
    val activity: CropLogoActivity,
    imageView: CustomImageView
) : DrawableImageViewTarget(imageView) {

    override fun setResource(resource: Drawable?) {
        if(resource != null) {
            val image = activity
            image.getCropImageView().setImageDrawable(resource)

            val imageView = image.getCropImageView()
            val drawableWidth = resource.intrinsicWidth
            val drawableHeight = resource.intrinsicHeight
            val viewWidth = imageView.width.toFloat()
            val viewHeight = imageView.height.toFloat()
            // This is a fit-inside scale: a 1000x500 drawable in an 800x800 view gives min(0.8,
            // 1.6) = 0.8, so the image becomes 800x400.
            val scale =
                Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight).toDouble()
                    .toFloat()
            val bitmapWidth = drawableWidth * scale
            val bitmapHeight = drawableHeight * scale

            val matrix= imageView.baseMatrix
            matrix.reset()
            matrix.postScale(scale, scale)
            // Centers the scaled image; in the example it shifts down by (800-400)/2 = 200.
            matrix.postTranslate((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2)
            imageView.setImageMatrix(matrix)

            val padding= image.resources.getDimension(R.dimen.crop_content_padding_size)
            val spacing= image.resources.getDimension(R.dimen.adjust_box_padding_size)
            // The overlay edge is the shorter image side minus the box spacing.
            val cut= Math.min(bitmapWidth, bitmapHeight)-spacing
            // top window inset of the image view
            var h2= 0
            val root2= image.getCropImageView()
            val rootInsets=
                ViewCompat.getRootWindowInsets(root2)
            if(rootInsets != null){
                h2= rootInsets.getInsets(647).top
            }
            // This limit is half the screen height minus the top inset and the head bar height.
            var h3=
                (image.resources.displayMetrics.heightPixels/2-h2- AppContextHolder.appContext.resources.getDimension(R.dimen.head_bar_height))
            // A cut no larger than the padding uses the padding size, a half-cut above h3 is
            // capped at h3 minus spacing, and any other cut is used as is.
            if(cut<=padding){
                CropLogoActivity.getCropOverlay(image).updateCropSize(padding)
            }else if(cut/2>h3){
                CropLogoActivity.getCropOverlay(image).updateCropSize(h3-spacing)
            }else{
                CropLogoActivity.getCropOverlay(image).updateCropSize(cut)
            }
        }
    }
}
