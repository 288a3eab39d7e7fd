/*
 * Closes any dialog it is attached to as soon as that dialog is cancelled.
 */
package rating.dialog;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
