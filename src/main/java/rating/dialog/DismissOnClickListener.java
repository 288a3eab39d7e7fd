package rating.dialog;

import android.view.View;

import g.n_2;

public final class DismissOnClickListener implements View.OnClickListener {
    public final n_2 dialog;

    public DismissOnClickListener(n_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        n_2 dialog = this.dialog;

        // Skips a null or already closed dialog, so repeated taps do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
