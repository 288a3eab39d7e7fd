/*
 * Loads the activity's selected image into the preview through Glide. run reads the source path,
 * applies the capture info taken from it, and then asks Glide for a decode bounded by twice the
 * preview's size. The nested target receives the result and sets the container's size from the
 * image. The target also makes the container visible, on success and on failure alike.
 */
package app.stamp2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class InitSelectedImageCoroutine(private val activity: EditTemplateActivity) {

    suspend fun run() {
        val source = EditTemplateActivity.getSelectedImagePath(activity)
        EditTemplateActivity.applyPicCaptureInfo(activity, source)
        // Falls back to the screen size while the preview has not been laid out yet.
        val width = if (activity.previewImage.width > 0) activity.previewImage.width else activity.resources.displayMetrics.widthPixels
        val height = if (activity.previewImage.height > 0) activity.previewImage.height else activity.resources.displayMetrics.heightPixels
        val request = Glide.with(activity)
            .load(source)
            .override(width * 2, height * 2)
        request.into(SelectedImageTarget(activity, activity.previewImage))
    }

    private class SelectedImageTarget(
        private val activity: EditTemplateActivity,
        imageView: ImageView,
    ) : ImageViewTarget<Drawable>(imageView) {

        /**
         * Left empty so the drawable is not set through the base target. onResourceReady sets it
         * itself after resizing the container.
         */
        override fun setResource(resource: Drawable?) {
        }

        /**
         * This override does the whole success path itself: it starts animated drawables, sizes
         * the container and assigns the drawable.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            setResource(resource)
            if (resource is Animatable) {
                resource.start()
            }
            // The container is shown at half the image's intrinsic size.
            val height = resource.intrinsicHeight / 2
            // Example: a decoded drawable of 1080x1920 gives a 540x960 container. Because of the
            // doubled request bound, this usually comes close to the preview's own size.
            val width = resource.intrinsicWidth / 2
            val linearLayout = activity.previewContainer
            val layoutParams = linearLayout.layoutParams
            // The cast only works when the container's parent supplies margin-aware layout params;
            // otherwise it throws ClassCastException.
            val layoutParams2 = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.width = width
            layoutParams2.height = height
            linearLayout.layoutParams = layoutParams2
            activity.previewImage.setImageDrawable(resource)
            // 0 is View.VISIBLE.
            activity.previewContainer.visibility = 0
        }

        /**
         * The base call puts the error drawable, if there is one, into the image view. The
         * container is still shown, at whatever size its params already had.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            activity.previewContainer.visibility = 0
        }
    }
}
