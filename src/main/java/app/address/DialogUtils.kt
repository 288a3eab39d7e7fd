/*
 * Shows two AlertDialogs: a stamp-selection alert with one dismiss button, and a reset
 * confirmation that hands its positive and negative buttons to lambdas from the caller. Both wrap
 * building and showing in try/catch, so an exception is not passed back to the caller.
 */
package app.address

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AlertDialog
import timestamp.geotag.camera.gpsmapcamera.R

object DialogUtils {
    @SuppressLint("ResourceType")
    fun showAlert(context: Context) {
        try {
            AlertDialog.Builder(context)
                .apply {
                    setTitle(R.string.dialog_select_stamp_title)
                    setMessage(R.string.dialog_select_stamp_msg)
                    // This negative button is the dialog's only button, and it dismisses the
                    // dialog explicitly.
                    setNegativeButton(R.string.finally_ok) { dismissDialog, _ ->
                        dismissDialog.dismiss()
                    }
                    setOnCancelListener {
                        // Consuming event
                    }
                }.create()
                .run {
                    show()
                }
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun showConfirmDialog(
        context: Context,
        onConfirm: () -> Any?,
        onCancel: () -> Any?
    ) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.create()
            builder.setTitle(R.string.setting_reset_dialog_title)
            builder.setPositiveButton(R.string.setting_reset_dialog_title_cancel) { _, _ ->
                onConfirm()
            }
            builder.setNegativeButton(R.string.cancel) { _, _ ->
                onCancel()
            }
            // Back presses and outside taps do not dismiss this dialog, so the user leaves it
            // through one of the two buttons.
            builder.setCancelable(false)
            builder.show()
        } catch (e: Exception) {
        }
    }
}
