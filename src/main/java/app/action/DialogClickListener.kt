/*
 * A dialog button listener: kind 0 passes the callback, the string payload, the dialog and the
 * pressed button to ij.b. Any other kind runs a callback and then opens this app's system details
 * screen.
 */
package app.action

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.GeolocationPermissions
import com.inmobi.media.ij

class DialogClickListener(private val kind: Int, private val target: Any?, private val payload: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
        0 -> ij.b(target as GeolocationPermissions.Callback, payload as String, dialog, which)
        else -> {
                (target as () -> Unit).invoke()
                val activity = payload as Activity
                // Opens the app's system settings page
                val intent = Intent().apply {
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val packageName = activity.packageName
                    // A package-scheme URI built from the package name picks whose details screen
                    // is shown.
                    data = Uri.fromParts("package", packageName, null)
                }
                activity.startActivity(intent)
                dialog!!.dismiss()

            }
        }
    }
}
