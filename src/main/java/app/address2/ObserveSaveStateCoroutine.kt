/*
 * Binds the edit screen's progress dialog and error state to two view-model flows.
 * repeatOnLifecycle suspends the caller, runs both collectors only while the activity is at least
 * STARTED, and restarts them each time it returns to STARTED.
 */
package app.address2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.ProgressDialog2
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

internal suspend fun observeSaveState(activity: EditStampActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
            activity.viewModel.toggleFlag.collect { isSaving ->
                if (isSaving) {
                    // Skips creating another dialog when true arrives again while one is already
                    // showing.
                    if (activity.dialog == null || activity.dialog?.isShowing == false) {
                        val progressDialog =
                            ProgressDialog2(activity, R.style.TransparentProgressDialog)
                        progressDialog.show()
                        activity.dialog = progressDialog
                    }
                } else {
                    try {
                        activity.dialog?.dismissDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    activity.dialog = null
                }
            }
        }
        launch {
            activity.viewModel.toggleState.collect { hasError ->
                if (hasError && !activity.showLoadError) {
                    // The flag is set first, so later true values, including those seen after the
                    // collector restarts, do not call showSecondaryState again.
                    activity.showLoadError = true
                    activity.showSecondaryState()
                }
            }
        }
    }
}
