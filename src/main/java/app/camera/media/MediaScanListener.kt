/*
 * Finishes a photo save once the media scanner has indexed the file. It writes EXIF for the
 * scanned URI, logs success, records the path as the newest non-video capture, and runs follow-up
 * steps chosen by the PhotoSaveTask flags. An exception in any step skips all the steps after it.
 */
package app.camera.media

import android.media.MediaScannerConnection
import android.net.Uri
import app.address.RatePromptHelper
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.logger.LogWriter
import prefs.PrefsHolder as PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaScanListener(private val request: PhotoSaveTask) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String, uri: Uri?) {
        val currentTime = request.sourceName
        val context = request.context
        try {
            request.writeExif(uri, path)
            // Logging has its own try so that a logging failure does not stop the steps that
            // follow.
            try {
                LogWriter.enqueue(currentTime + "__Success", "activity")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            EventValidator.logEvent(context, "photo_event", currentTime + "__Success")
            FileHelper.updateLastPhoto(path, false)
            RatePromptHelper.ratePending = true

            if (request.stampLocation) {
                FileHelper.addRecentPath(path)
            }

            if (request.keepExif) {
                GlobalScope.launch(Dispatchers.Main) {
                    notifyTakeCameraSuccessCoroutine()
                }
            }

            val itn = PreferenceHelper.getInstance(AppContextHolder.appContext)
            // The preference flag makes "already_save_media" get logged only once, on the first
            // save that reaches this point.
            if (!itn.isAlreadySave()) {
                EventValidator.logEvent(context, "already_save_media", "")
                itn.setAlreadySave(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
