/*
 * Handles taps on the rating dialog's action button. It closes the dialog and sets the
 * setBackTakeCount preference for the host activity. For ratings up to four it also opens the link
 * that AppLinks keys as "Rate".
 */
package rating.dialog;

import app.address.AppLinks;
import app.address.RatingContext;

import app.settings.UserPrefs;

import rating.options.RatingOptions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class RateButtonListener implements View.OnClickListener {
    public final RatingDialog owner;
    public final RatingOptions options;
    public final Activity activity;
    public final RatingContext host;

    public RateButtonListener(RatingDialog owner, RatingOptions options, Activity activity, RatingContext host) {
        this.owner = owner;
        this.options = options;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        owner.dialog.dismiss();

        // Only a rating of 5 takes this branch, since StarClickListener sets values 0 to 5; no
        // link is opened here.
        if (owner.rating > 4) {
            UserPrefs.getInstance(host.activity).setBackTakeCount(true);
            Dialog dialog = owner.dialog;
            if (dialog != null && dialog.isShowing()) {
                owner.dialog.dismiss();
            }
        } else {
            // host.activity, not the activity field, supplies the context for both the preference
            // and the link.
            Activity hostActivity = host.activity;
            // Both branches store TRUE in the same preference flag, so every click on this
            // button records it and the prompt is not offered again.
            UserPrefs.getInstance(hostActivity).setBackTakeCount(true);
            AppLinks.INSTANCE.openLink(hostActivity, "Rate");
        }
    }
}
