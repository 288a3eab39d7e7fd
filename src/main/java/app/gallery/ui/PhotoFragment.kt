package app.gallery.ui

import android.os.Bundle
import app.camera.media.FileHelper
import com.alexvasilkov.gestures.views.GestureImageView
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import view.tree.DispatchRunnable

/**
 * One photo of the gallery viewer, zoomable, scrolling with the pager. The picture is loaded once
 * the view is laid out, at twice the view's size (DispatchRunnable kind 6).
 */
class PhotoFragment : BaseGalleryFragment() {

    companion object {
        const val mode = 0
    }

    /** The shown file. */
    val photo: FileHelper.MediaFileInfo get() = binding.value

    fun getImageView(): GestureImageView = requireViewById(R.id.photo_view)

    override fun getLayoutId(): Int = R.layout.gallery_fragment_photo

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun setupViews() {
        getImageView().post(DispatchRunnable(this, 6))
        val parentActivity = activity
        if (parentActivity is GelleryDetailActivity) {
            getImageView().controller.enableScrollInViewPager(parentActivity.pager)
        }
    }
}
