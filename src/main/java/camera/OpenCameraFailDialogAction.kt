/*
 * Shows an alert through DialogUtils when invoked from a coroutine.
 */
package camera

import android.content.Context
import app.address.DialogUtils

class OpenCameraFailDialogAction(private val context: Context) {
    suspend operator fun invoke() {
        DialogUtils.showAlert(context)
    }
}
