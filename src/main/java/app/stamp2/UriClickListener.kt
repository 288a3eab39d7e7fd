package app.stamp2

import android.net.Uri
import android.view.View

/** Tap on a thumbnail: marks it selected and hands it to the host. */
class UriClickListener(
    private val adapter: UriThumbnailAdapter,
    private val position: Int,
    private val kind: Int,
    private val uri: Uri,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.selectedPosition.value = position
        adapter.notifyDataSetChanged()
        adapter.host.onUriClick(position, uri)
    }
}
