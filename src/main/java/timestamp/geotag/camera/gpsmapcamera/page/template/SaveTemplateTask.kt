/*
 * Updates EditTemplateActivity once the inherited PhotoSaveTask work has finished. onPostExecute
 * shows a centred popup from the saved-toast layout and posts a DispatchRunnable for it 2000 ms
 * later. It then sets the view model's saving flow to false and its saved flow to true, clears
 * FLAG_SECURE and records a screen-tracking call. onSaveComplete passes the success flag, with the
 * WatermarkMask, to EditTemplateActivity.logSaveEvent.
 */
package timestamp.geotag.camera.gpsmapcamera.page.template

import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import app.camera.media.PhotoSaveTask
import app.geotag.util.DispatchRunnable
import app.strings.Strings
import exif.ExifEditor
import timestamp.geotag.camera.gpsmapcamera.R
import watermark.template.WatermarkMask

class SaveTemplateTask(
    bitmap: Bitmap?,
    editor: ExifEditor?,
    private val activity: EditTemplateActivity,
    private val saveListener: WatermarkMask,
    fileName: String
) : PhotoSaveTask(bitmap, fileName, editor, activity, Strings.decode("", ""), false, true) {
    /**
     * The base class handles the result first. The result string is never inspected, so the UI
     * updates the same way whatever it holds. Any exception in the body is printed, not rethrown.
     */
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        try {
            activity.showingEmptyState = true
            activity.cancelScheduledUpdate()
            try {
                // The popup is only shown while the activity is alive. A failure here is swallowed
                // by the inner catch, so the flow updates below still run.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val contentView: View =
                        LayoutInflater.from(activity).inflate(R.layout.timestamp_s_camera_saved_toast, null)
                    val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    popupWindow.showAtLocation(activity.findViewById<View>(R.id.root), Gravity.CENTER, 0, 0)

                    // The runnable is built with the code 5, the activity and the popup, and runs
                    // on the UI thread after 2000 ms.
                    contentView.postDelayed(DispatchRunnable(5, activity, popupWindow), 2000)
                }
            } catch (e : Exception) {
            }
            // Saving is cleared before saved is set, so collectors see the save end before it is
            // reported done.
            activity.templateViewModel.savingFlow.value = false
            activity.templateViewModel.savedFlow.value = true
            activity.updateEmptyState()

            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            // Reassigning the attributes re-applies the window layout parameters after the flag
            // change.
            activity.window.attributes = activity.window.attributes
            activity.trackScreen(Strings.decode("", ""))
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only forwards the result. No UI work happens here.
     */
    override fun onSaveComplete(success: Boolean) {
        EditTemplateActivity.logSaveEvent(activity, success, saveListener)
    }
}
