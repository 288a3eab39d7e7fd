/*
 * Resets EditStampActivity.showHintDialog to false when the attached dialog is dismissed. Android
 * calls this for a cancel as well as for a dismiss made in code.
 */
package app.address2;

import android.content.DialogInterface;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;

public final class StampDialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditStampActivity activity;

    public StampDialogDismissListener(EditStampActivity ginHouseActivity) {
        this.activity = ginHouseActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.showHintDialog = false;
    }
}
