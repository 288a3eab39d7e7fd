/*
 * Rebuilds the list while it is INVISIBLE, which keeps its layout space. The list becomes visible
 * only after layout finishes, so the user never sees a half-arranged list.
 */
package app.camera.support

import android.view.View
import app.address.awaitLayout

suspend fun CameraSettingsHelper.ShowJob() {
    val rv = recyclerView
    if (rv != null) {
        try {
            rv.visibility = View.INVISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    populate()
    awaitLayout(rv)
    if (rv != null) {
        try {
            rv.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
