/*
 * Default click handler for stamp contents rows; invoking it does nothing.
 */
package app.address2

import android.view.View

class DefaultItemClickListener : ((View, StampContentsItem) -> Unit) {

    override fun invoke(view: View, item: StampContentsItem) {
    }

}
