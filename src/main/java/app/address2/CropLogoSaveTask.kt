/*
 * Acts as a Glide target: once the bitmap loads, it crops the image to the overlay's current
 * rectangle, saves it under logoPath and closes the crop screen.
 */
package app.address2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.settings.AppState
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity

class CropLogoSaveTask(
    val activity: CropLogoActivity, val logoPath: String) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            val croppedBitmap = CropLogoActivity.cropBitmap(activity, activity.getCropImageView(),
                    CropLogoActivity.getCropOverlay(activity).cropRect)
            val logoId = LogoFileHelper.saveLogo(activity,
                    croppedBitmap,
                    logoPath)
            // The logo is applied and flagged as pending only when saving returns an id; a null id
            // still finishes the activity.
            logoId?.let {
                LogoFileHelper.applyLogo(activity, it)
                AppState.getInstance(activity).pendingApply = true
            }
            activity.finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
