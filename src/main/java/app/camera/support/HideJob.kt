/*
 * Hides the settings list and detaches its adapter so no rows stay bound.
 */
package app.camera.support

import android.view.View

fun CameraSettingsHelper.HideJob() {
    recyclerView.visibility = View.GONE
    recyclerView.adapter = null
}
