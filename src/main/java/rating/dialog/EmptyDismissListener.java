/*
 * Dismiss listener whose callback does nothing when a dialog closes.
 */
package rating.dialog;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
