/*
 * Returns one of two camera icon image views for a home fragment: kind 0 searches the fragment's
 * footer view, and any other kind goes through the fragment's requireViewById helper.
 */
package app.discount;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class CameraImageSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public CameraImageSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The footer lookup uses plain findViewById, so a missing id yields null here.
				return ((ImageView) this.owner.getFooterView().findViewById(R.id.footer_camera_icon));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((ImageView) this.owner.requireViewById(R.id.home_camera_icon));
		}
	}
}
