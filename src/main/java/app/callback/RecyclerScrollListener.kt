/*
 * Keeps the list view's scrollWhenBig flag in step with whether item 0 is fully visible, checking
 * again each time the scroll state changes.
 */
package app.callback

import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.view.LocationTouchRecyclerView

/** Tracks whether the first item of the list is fully visible. */
class RecyclerScrollListener(
    val touchRecyclerView: LocationTouchRecyclerView,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The flag is recomputed on every state change, so it turns false once the first item is
        // even partly scrolled away.
        touchRecyclerView.scrollWhenBig = LocationTouchRecyclerView.linearLayoutManagerOf(
            touchRecyclerView,
        ).findFirstCompletelyVisibleItemPosition() == 0
    }
}
