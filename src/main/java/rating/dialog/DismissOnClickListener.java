/*
 * Closes its dialog on click; RatingDialog sets it on a cancelable dialog's root view.
 */
package rating.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class DismissOnClickListener implements View.OnClickListener {
    public final AppCompatDialog dialog;

    public DismissOnClickListener(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppCompatDialog dialog = this.dialog;

        // A null dialog or one already closed is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
