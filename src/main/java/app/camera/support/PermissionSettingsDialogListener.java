/*
 * Handles a dialog button by opening this app's system details screen, where the user can grant
 * permissions. Before leaving, it stops touch interception and sets isPermissionCheckPending so
 * that later code can read it.
 */
package app.camera.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class PermissionSettingsDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.Starter starter = MainActivity.starter;
        MainActivity mainActivity = this.activity;
        mainActivity.setInterceptTouch(false);
        mainActivity.isPermissionCheckPending = true;
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds a "package:" URI with the app's package name, which is the form the
        // APPLICATION_DETAILS_SETTINGS action needs to find the target app.
        intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
        mainActivity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
