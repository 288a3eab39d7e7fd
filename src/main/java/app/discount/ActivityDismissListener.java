/*
 * Dismiss callback that keeps a reference to the home activity and clears its pendingDialog flag.
 */
package app.discount;

import android.content.DialogInterface;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
	public final HomeActivity activity;

	public ActivityDismissListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface it) {
		// This runs on every dismissal of the dialog, so the flag is reset on each closing path.
		this.activity.pendingDialog = false;
	}
}
