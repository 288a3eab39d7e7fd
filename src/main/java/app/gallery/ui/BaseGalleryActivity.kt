/*
 * Deletes a batch of media files and tracks the deletion with a progress dialog. On API 30 and
 * above, gotoDeleteMedia hands the files' URIs to the system delete confirmation, and the outcome
 * arrives later in onActivityResult under request code 1001. Below API 30 it deletes rows straight
 * from the images and videos MediaStore tables on an IO coroutine, then shows the dialog on the
 * main thread. Both paths end in onDeleteSucceeded, which subclasses may override and which by
 * default only dismisses the dialog that showProgress created.
 */
package app.gallery.ui


import app.strings.Strings
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import app.base.TimedPageActivity
import app.camera.media.FileHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.R

abstract class BaseGalleryActivity : TimedPageActivity() {
    companion object {
        const val initialValue = 0
    }

    /**
     * Created by the first showProgress call and reused by every later call, so the activity has
     * at most one dialog; it stays null until then.
     */
    var progressDialog: ProgressDialog? = null

    fun showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog(this)
        }
        this.progressDialog?.setMessage(getString(R.string.album_deleting))
        this.progressDialog?.show()
    }

    // 1001 is the request code of the system delete confirmation started in gotoDeleteMedia
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // -1 is Activity.RESULT_OK, meaning the user confirmed, so the subclass hook runs; 0
            // is RESULT_CANCELED, which only closes the dialog; any other result code leaves the
            // dialog as it is.
            if (resultCode == -1) {
                onDeleteSucceeded()
            }
            if (resultCode == 0) {
                dismissProgress()
            }
        }
    }

    /**
     * Hook called when a deletion finishes on either path; an override that needs the dialog
     * closed must call super or dismissProgress itself.
     */
    open fun onDeleteSucceeded() {
        dismissProgress()
    }

    fun dismissProgress() {
        // Does nothing when no dialog has been created yet or when it is already hidden.
        if (this.progressDialog != null && progressDialog!!.isShowing) {
            this.progressDialog!!.dismiss()
        }
    }

    fun gotoDeleteMedia(arrayList: ArrayList<FileHelper.MediaFileInfo>) {
        // An empty list starts neither the system request nor the coroutine, so no callback
        // follows.
        if (arrayList.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    // Files whose toUri returns null are left out; if that happens for every file,
                    // the request is still built from an empty list.
                    val uris = ArrayList<Uri>()
                    for (mediaFileInfo in arrayList) {
                        val uri = mediaFileInfo.toUri()
                        if (uri != null) {
                            uris.add(uri)
                        }
                    }
                    // The system shows its own confirmation, and its result comes back through
                    // onActivityResult with request code 1001; no progress dialog is shown on this
                    // path before that.
                    startIntentSenderForResult(
                        MediaStore.createDeleteRequest(this.contentResolver, uris)
                            .intentSender,
                        1001,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                } catch (e: Exception) {
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        for (mediaFileInfo in arrayList) {
                            // Each file is matched by its path as the only selection argument, and
                            // both the image table and the video table are tried, because the
                            // item's kind is not checked here.
                            val selectionArgs = arrayOf(mediaFileInfo.path)
                            this@BaseGalleryActivity.contentResolver.delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                Strings.decode("", ""),
                                selectionArgs
                            )
                            this@BaseGalleryActivity.contentResolver.delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                Strings.decode("", ""),
                                selectionArgs
                            )
                        }
                    } catch (e: Exception) {
                    }
                    // Runs after the loop even when a delete threw an exception, so the screen
                    // still moves on; the dialog stays up for 500 ms before onDeleteSucceeded
                    // runs.
                    withContext(Dispatchers.Main) {
                        showProgress()
                        delay(500)
                        onDeleteSucceeded()
                    }
                }
            }
        }
    }
}
