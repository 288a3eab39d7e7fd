/*
 * Non-cancelable alert fragment telling the user a permission was permanently denied and offering
 * to open settings. PermissionDialogFactory passes the permission type and a dismiss flag as
 * arguments, and onCreateDialog picks the message from the type. showIfNeeded adds the fragment
 * only when none with the PermissionSettingDialog tag exists.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.action.DialogClickHandler
import app.permission.PermissionResult
import timestamp.geotag.camera.gpsmapcamera.R

class PermissionSettingDialogFragment : DialogFragment() {

    fun interface ResultCallback {
        fun onResult(allowed: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment and the builder are non-cancelable, so back press and outside taps do
        // nothing; only the two buttons close it.
        isCancelable = false

        // With no arguments, or with a type not matched below, the media-image text is shown.
        val permissionType = arguments?.getString("arg_permission_type") ?: PermissionResult.MEDIA_IMAGE.value

        return AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setTitle(R.string.permission_permanently_denied_title)
            setMessage(
                when (permissionType) {
                    PermissionResult.CAMERA.value -> R.string.permission_denied_camera
                    PermissionResult.MICROPHONE.value -> R.string.permission_denied_microphone
                    PermissionResult.MEDIA_IMAGE.value -> R.string.permission_denied_media_image
                    PermissionResult.MEDIA_VIDEO.value -> R.string.permission_denied_media_video
                    PermissionResult.LOCATION.value -> R.string.permission_denied_location
                    else -> R.string.permission_denied_media_image
                }
            )
            // A host activity implementing ResultCallback is told, with the dismiss flag (false if
            // absent); then the app's page in the system settings opens and the dialog closes.
            setPositiveButton(R.string.goto_settings, DialogClickHandler(this@PermissionSettingDialogFragment, 1))
            // The empty handler leaves closing to AlertDialog's own dismiss on button click; no
            // result is reported on cancel.
            setNegativeButton(R.string.cancel) { _, _ ->

            }
        }.create()
    }


    object PermissionDialogFactory {

        fun showIfNeeded(
            fragmentManager: FragmentManager,
            needRequestPermission: String,
            dismissPermissionDialog: Boolean
        ) {
            try {
                // Skipped after state is saved, when the manager is destroyed, or when the tagged
                // dialog is already present, so repeated calls do not stack dialogs; anything
                // thrown is printed.
                if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed && fragmentManager.findFragmentByTag(
                        "PermissionSettingDialog"
                    ) == null
                ) {
                    PermissionSettingDialogFragment().apply {
                        arguments = bundleOf(
                            "arg_permission_type" to needRequestPermission,
                            "arg_dismiss_permission_dialog" to dismissPermissionDialog
                        )
                    }
                        .show(fragmentManager, "PermissionSettingDialog")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
