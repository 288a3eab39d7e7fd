/*
 * Handles a dialog button press according to kind. Kind 0 forwards a web JsResult to ij.a. Kind 1
 * sends the user from a permission dialog to this app's system settings page, and any other kind
 * returns the main screen to photo mode. Each branch casts target to the type its kind expects.
 */
package app.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.webkit.JsResult;

import com.inmobi.media.ij;

import dialog.PermissionSettingDialogFragment;

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The value stays false, and the callback receives false, when the fragment has no
        // arguments bundle.
        boolean dismissPermissionDialog = false;
        switch (this.kind) {
            case 0:
                ij.a((JsResult) this.target, dialog, which);
                return;
            case 1: {
                PermissionSettingDialogFragment permissionSettingDialogFragment = (PermissionSettingDialogFragment) this.target;
                Context context = permissionSettingDialogFragment.getActivity();
                // If the fragment is not attached to an activity, getActivity gives null and the
                // click does nothing at all, not even dismissing the dialog.
                if (context != null) {
                    // The host activity is told the result only if it implements ResultCallback.
                    // The settings page opens either way.
                    PermissionSettingDialogFragment.ResultCallback resultCallback = context instanceof PermissionSettingDialogFragment.ResultCallback ? (PermissionSettingDialogFragment.ResultCallback) context : null;
                    if (!(resultCallback == null)) {
                        BaseBundle bundle = permissionSettingDialogFragment.getArguments();
                        if (bundle != null) {
                            dismissPermissionDialog = bundle.getBoolean("arg_dismiss_permission_dialog");
                        }
                        resultCallback.onResult(dismissPermissionDialog);
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Uri.fromParts builds a package URI from this app's package name, which is
                    // how the APPLICATION_DETAILS_SETTINGS action knows which app page to open.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                    dialog.dismiss();
                    return;
                }
                return;
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                MainActivity activity = (MainActivity) this.target;
                // Touch interception is switched off before photo mode is reselected, and the
                // dialog is dismissed last.
                activity.setInterceptTouch(false);
                activity.getModeSelector().setPhotoSelected(true, true);
                dialog.dismiss();
                return;
            }
        }
    }
}
