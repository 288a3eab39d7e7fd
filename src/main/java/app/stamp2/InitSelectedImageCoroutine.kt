package app.stamp2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.b_2
import com.bumptech.glide.k_2
import h3.e_2
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class InitSelectedImageCoroutine(private val activity: EditTemplateActivity) {

    suspend fun run() {
        val source = EditTemplateActivity.getSelectedImagePath(activity)
        EditTemplateActivity.applyPicCaptureInfo(activity, source)
        // Falls back to the screen size while the preview has not been laid out yet.
        val width = if (activity.previewImage.width > 0) activity.previewImage.width else activity.resources.displayMetrics.widthPixels
        val height = if (activity.previewImage.height > 0) activity.previewImage.height else activity.resources.displayMetrics.heightPixels
        val request = (b_2.b(activity)
            .c(activity)
            .m(source)
            .h() as k_2)
            .l(width * 2, height * 2) as k_2
        request.F(SelectedImageTarget(activity, activity.previewImage), request)
    }

    private class SelectedImageTarget(
        private val activity: EditTemplateActivity,
        imageView: ImageView,
    ) : e_2<Drawable>(imageView) {

        override fun i(resource: Drawable?) {
        }

        override fun b(resource: Drawable) {
            i(resource)
            if (resource is Animatable) {
                d = resource
                resource.start()
            } else {
                d = null
            }
            // The container is shown at half the image's intrinsic size.
            val height = resource.intrinsicHeight / 2
            val width = resource.intrinsicWidth / 2
            val linearLayout = activity.previewContainer
            val layoutParams = linearLayout.layoutParams
            val layoutParams2 = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.width = width
            layoutParams2.height = height
            linearLayout.layoutParams = layoutParams2
            activity.previewImage.setImageDrawable(resource)
            activity.previewContainer.visibility = 0
        }

        override fun c(errorDrawable: Drawable?) {
            super.c(errorDrawable)
            activity.previewContainer.visibility = 0
        }
    }
}
