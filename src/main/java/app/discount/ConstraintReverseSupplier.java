/*
 * Kotlin Function0 bound to a home fragment that returns a view of the first tile chosen by kind:
 * 0 gives the tile's ConstraintLayout, and any other kind gives its ReverseImageView arrow.
 */
package app.discount;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseViewBindingFragment;

import timestamp.geotag.camera.gpsmapcamera.view.ReverseImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ConstraintReverseSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ConstraintReverseSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The lookup goes through the BaseViewBindingFragment helper and runs again on
				// each invoke, so the current fragment view is searched every time.
				return ((ConstraintLayout) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_tile_layout_1));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((ReverseImageView) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_tile_arrow_1));
		}
	}
}
