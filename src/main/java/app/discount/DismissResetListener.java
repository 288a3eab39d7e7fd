/*
 * Dismiss callback that sets the settings fragment's dialogShown flag back to false each time its
 * dialog closes.
 */
package app.discount;

import android.content.DialogInterface;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
	public final SettingsFragment owner;

	public DismissResetListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface it) {
		this.owner.dialogShown = false;
	}
}
