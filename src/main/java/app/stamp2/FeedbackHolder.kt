package app.stamp2

import android.net.Uri

/** Screen hosting a [UriThumbnailAdapter]; told which tile was tapped. */
interface FeedbackHolder {
    fun onUriClick(position: Int, uri: Uri)
}
