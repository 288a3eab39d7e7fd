/*
 * Kotlin Function0 bound to a home fragment that returns a tile icon ImageView: kind 0 picks the
 * first tile's icon, and any other kind picks the second tile's icon.
 */
package app.discount;

import android.widget.ImageView;

import app.base.BaseViewBindingFragment;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ImageViewSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ImageViewSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The lookup runs through the BaseViewBindingFragment helper each time invoke is
				// called.
				return ((ImageView) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_tile_icon_1));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((ImageView) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_tile_icon_2));
		}
	}
}
