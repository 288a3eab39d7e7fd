/*
 * Sets adjustViewBounds on every ImageView added to the watched group so it keeps its drawable's
 * aspect ratio; removals do nothing.
 */
package app.ads

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class ImageAdjustHierarchyListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        if (child is ImageView) {
            child.adjustViewBounds = true
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
    }
}
