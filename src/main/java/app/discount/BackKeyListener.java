package app.discount;

import android.content.DialogInterface;
import android.view.KeyEvent;

import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
	public BackKeyListener() {
	}

	/** Consumes the back key (code 4) so it does not dismiss the dialog. */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		BottomDialogFragment.Companion companion = BottomDialogFragment.Companion;
		return keyCode == 4;
	}
}
