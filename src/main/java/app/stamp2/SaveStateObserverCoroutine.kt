/*
 * While the edit template activity is at least started, two view model flows are collected in
 * parallel: the saving flag shows or dismisses a progress dialog, and the saved flag switches the
 * screen to its empty state. Because repeatOnLifecycle suspends until the lifecycle is destroyed,
 * observe must run in its own coroutine.
 */
package app.stamp2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.ProgressDialog2
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class SaveStateObserverCoroutine(private val activity: EditTemplateActivity) {
    suspend fun observe() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Observe [alertDialog]
            launch {
                activity.templateViewModel.savingFlow.collect { isSaving ->
                    if (isSaving) { // Show
                        // Avoids a second dialog when the state flow replays true, for example
                        // after the activity is started again.
                        if (activity.alertDialog?.isShowing != true) {
                            activity.alertDialog = ProgressDialog2(activity,
                                R.style.DialogThemeBlack).also { it.show() }
                        }
                    } else { // Dismiss
                        try { activity.alertDialog?.dismissDialog() } catch (e: Exception) { e.printStackTrace() }
                        // The dialog is cleared even if dismissal throws, so the next true creates
                        // a fresh one.
                        activity.alertDialog = null
                    }
                }
            }

            // Observe empty state
            launch {
                activity.templateViewModel.savedFlow.collect { isSaved ->
                    if (isSaved) {
                        // The flag makes updateEmptyState run only once, because nothing here
                        // resets it.
                        if (!activity.showingEmptyState) {
                            activity.showingEmptyState = true
                            activity.updateEmptyState()
                        }
                    }
                }
            }
        }
    }
}
