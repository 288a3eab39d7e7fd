/*
 * Sends a long-press on a gallery cell to the adapter's host, together with its bound position and
 * item.
 */
package timestamp.geotag.camera.gpsmapcamera.page.gellery

import android.view.View

class ItemLongClickListener(
    private val adapter: GalleryAdapter,
    private val position: Int,
    private val item: GelleryActivity.GelleryItem
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        adapter.host.invoke(position, item, true)
        // Returning false leaves the event unconsumed, so the view's normal click handling can
        // still follow.
        return false
    }
}
