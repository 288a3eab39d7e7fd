/*
 * Handles the end of a media scan after a recording. It logs the end-of-recording event, then
 * stores the scanned path as the latest photo and as a recent path. It posts a success
 * notification on the main dispatcher and sets a pending rate prompt. A one-time first-save event
 * is logged behind a stored preference flag.
 */
package camera

import android.media.MediaScannerConnection
import android.net.Uri
import app.address.RatePromptHelper
import app.camera.media.FileHelper
import app.camera.media.notifyTakeCameraSuccessCoroutine
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.logger.LogWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.PrefsHolder as PreferenceHelper

class MediaScanListener(
    private val recorder: TextureMovieEncoder
) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        try {
            LogWriter.enqueue("EndRecording", "activity")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        EventValidator.logEvent(recorder.activity, "video_event", "EndRecording")
        FileHelper.storageDir
        // The scanned path must be non-null; a null path throws here, after both log calls have
        // already run and before any of the later steps.
        FileHelper.updateLastPhoto(path!!, true)
        FileHelper.addRecentPath(path)
        GlobalScope.launch(Dispatchers.Main) { notifyTakeCameraSuccessCoroutine() }
        RatePromptHelper.ratePending = true
        // Record the first saved media only once
        val preferenceHelper = PreferenceHelper.getInstance(AppContextHolder.appContext)
        if (!preferenceHelper.isAlreadySave()) {
            EventValidator.logEvent(AppContextHolder.appContext, "already_save_media", "")
            preferenceHelper.setAlreadySave(true)
        }
    }
}
