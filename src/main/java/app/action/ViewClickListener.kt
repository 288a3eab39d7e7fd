/*
 * A click listener whose kind selects one of seven actions: two forwards to other classes,
 * centering a stamp position, confirming a bottom sheet, closing the title editor, requesting or
 * skipping permissions, and the text field toggle on t_2.
 */
package app.action

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.app.ActivityCompat
import com.inmobi.media.Ao
import com.inmobi.media.Bo
import com.inmobi.media.oi
import dialog.ConfirmBottomSheetDialog
import dialog.SwitchRowItem
import app.model.StampPosition
import app.address.PermissionHelper
import t6.t_2
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.PermissionsActivity

public class ViewClickListener public constructor(
    public val target: Any?,
    public val kind: Int,
) : View.OnClickListener {
    override fun onClick(owner: View?) {
        when (kind) {
            0 -> Ao.a(target as Bo, owner)
            1 -> oi.f(target as (Any?) -> Unit, owner)
            2 -> {
                val payload = StampPosition.CENTER
                with(target as SwitchRowItem) {
                    // The position is set first, so updateCellBackgrounds draws with CENTER
                    // already chosen.
                    currentPosition = payload
                    updateCellBackgrounds()
                }
            }
            3 -> {
                val confirmBottomSheetDialog = target as ConfirmBottomSheetDialog
                // The confirm callback runs while the sheet is still showing, and the sheet is
                // dismissed afterwards.
                confirmBottomSheetDialog.onConfirm.invoke()
                confirmBottomSheetDialog.dismiss()
            }
            4 -> {
                val editStampTitleActivity = target as EditStampTitleActivity
                with(editStampTitleActivity) {
                    // A title result is returned only when the edited text differs from the title
                    // in the current state. Either way the keyboard is hidden and the activity
                    // finishes.
                    if (titleText != titleState.value.stampTitleString) {
                        returnTitleResult()
                    }
                    hideKeyboardAndFinish()
                }
            }
            5 -> {
                val activity = target as PermissionsActivity
                // When the checker returns no permissions, the next screen opens with no request.
                // Otherwise all returned permissions go into one request with the activity's
                // request code, and the outcome arrives in the activity's permission result
                // callback.
                val neededPermissions = PermissionHelper.PermissionChecker.getRequiredPermissions(activity, false, false)
                if (neededPermissions.size > 0) {
                    ActivityCompat.requestPermissions(activity, neededPermissions.toTypedArray(), activity.permissionRequestCode)
                } else {
                    activity.launchNextScreen()
                }
            }
            else -> {
                // Toggles password visibility while keeping the cursor position
                val delegate = target as t_2
                val editText = delegate.f
                if (editText != null) {
                    // The cursor end is read before the transformation method is swapped, so it
                    // can be put back afterwards. A negative value means there is no selection,
                    // and nothing is restored.
                    val selectionEnd = editText.selectionEnd
                    if (delegate.f != null && delegate.f.transformationMethod is PasswordTransformationMethod) {
                        delegate.f.transformationMethod = null
                    } else {
                        delegate.f.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd)
                    }
                    delegate.q()
                }
            }
        }
    }
}
