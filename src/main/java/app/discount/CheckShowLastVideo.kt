/*
 * Picks the newest video for the home thumbnail and shows it, or shows the settings icon when
 * there is none. The first list entry with a non-empty video duration wins. Failing that, the file
 * helper's last capture path is used only if that capture was a video, and otherwise the
 * fragment's stored referrer. The chosen path is saved back to savedReferrer, so a later run with
 * no match falls back to it.
 */
package app.discount

import android.text.TextUtils
import android.view.View
import app.camera.media.FileHelper
import com.bumptech.glide.Glide

class CheckShowLastVideo(private val fragment: HomeFragment, private val video: List<FileHelper.MediaFileInfo>) {

    fun run() {
        val mode = HomeFragment.initialMode
        var lastVideoInfo: FileHelper.MediaFileInfo? = null
        // The break keeps the earliest entry that has a duration, so the list order decides which
        // video is shown.
        for (info in video) {
            if (!TextUtils.isEmpty(info.videoDuration)) {
                lastVideoInfo = info
                break
            }
        }
        var lastVideo: String?
        if (lastVideoInfo != null) {
            lastVideo = lastVideoInfo.path
        } else {
            lastVideo = FileHelper.lastPhotoPath
            if (TextUtils.isEmpty(lastVideo) || !FileHelper.lastPhotoIsVideo) {
                lastVideo = fragment.savedReferrer
            }
        }
        fragment.savedReferrer = lastVideo
        // An empty or null path shows the settings icon and hides the pending icon; the two are
        // always set opposite.
        fragment.settingsIcon.setVisibility(
            if (TextUtils.isEmpty(lastVideo)) View.VISIBLE else View.GONE
        )
        fragment.pendingIcon.setVisibility(
            if (TextUtils.isEmpty(lastVideo)) View.GONE else View.VISIBLE
        )
        if (!TextUtils.isEmpty(lastVideo)) {
            // Glide scales the image to the pending icon's measured size, which is only set after
            // layout.
            Glide.with(fragment)
                .load(lastVideo)
                .override(fragment.pendingIcon.getWidth(), fragment.pendingIcon.getHeight())
                .into(fragment.pendingIcon)
        }
    }
}
