package app.address2

import android.graphics.Bitmap
import app.image.BitmapTarget
import app.prefs.LogoPreferences
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity

class CropLogoSaveTask(
    val activity: CropLogoActivity, val logoPath: String) : BitmapTarget<Bitmap>() {

    override fun onLoaded(resource: Bitmap) {
        try {
            val croppedBitmap = CropLogoActivity.cropBitmap(activity, activity.imageView(),
                    CropLogoActivity.cropViewOf(activity).cropRect)
            val logoId = LogoFileHelper.saveLogo(activity,
                    croppedBitmap,
                    logoPath)
            logoId?.let {
                LogoFileHelper.applyLogo(activity, it)
                LogoPreferences.getInstance(activity).logoUpdated = true
            }
            activity.finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
