/*
 * Picks the newest still image for the home thumbnail and shows it, or shows the premium card when
 * there is none. The first list entry without a video duration wins. Failing that, the file
 * helper's last capture path is used if it is not a video, and otherwise the fragment's stored
 * source. The chosen path is written back to savedSource, so a later run with no match falls back
 * to it.
 */
package app.discount

import android.text.TextUtils
import android.view.View
import app.camera.media.FileHelper
import com.bumptech.glide.Glide

class CheckShowLastImage(private val fragment: HomeFragment, private val images: List<FileHelper.MediaFileInfo>) {

    fun run() {
        val mode = HomeFragment.initialMode
        var lastImageInfo: FileHelper.MediaFileInfo? = null
        // Only the first match counts, so the list order decides which image is treated as the
        // last one, and the break stops the loop there.
        for (info in images) {
            if (TextUtils.isEmpty(info.videoDuration)) {
                lastImageInfo = info
                break
            }
        }
        var lastImage: String?
        if (lastImageInfo != null) {
            lastImage = lastImageInfo.path
        } else {
            lastImage = FileHelper.lastPhotoPath
            if (TextUtils.isEmpty(lastImage) || FileHelper.lastPhotoIsVideo) {
                lastImage = fragment.savedSource
            }
        }
        fragment.savedSource = lastImage
        // An empty or null path shows the premium card and hides the share icon; the two
        // visibilities are always opposite.
        fragment.premiumCard.setVisibility(
            if (TextUtils.isEmpty(lastImage)) View.VISIBLE else View.GONE
        )
        fragment.shareIcon.setVisibility(
            if (TextUtils.isEmpty(lastImage)) View.GONE else View.VISIBLE
        )
        if (!TextUtils.isEmpty(lastImage)) {
            // The size override uses the icon's current width and height, which are only
            // meaningful once the icon has been laid out.
            Glide.with(fragment)
                .load(lastImage)
                .override(fragment.shareIcon.getWidth(), fragment.shareIcon.getHeight())
                .into(fragment.shareIcon)
        }
    }
}
