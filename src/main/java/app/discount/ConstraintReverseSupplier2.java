/*
 * Kotlin Function0 over a home fragment with three outcomes: kind 0 gives the sixth tile's
 * ConstraintLayout, 1 gives the home view model's state, and any other value gives the sixth
 * tile's ReverseImageView arrow.
 */
package app.discount;

import androidx.constraintlayout.widget.ConstraintLayout;

import timestamp.geotag.camera.gpsmapcamera.view.ReverseImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ConstraintReverseSupplier2 implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ConstraintReverseSupplier2(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				return ((ConstraintLayout) this.owner.requireViewById(R.id.home_tile_layout_6));
			case 1:
				int marker2 = HomeFragment.INIT_MARKER;
				// The state is read from the view model at call time, not captured when the
				// function is built.
				return this.owner.getHomeViewModel().state;
			default:
				int marker3 = HomeFragment.INIT_MARKER;
				return ((ReverseImageView) this.owner.requireViewById(R.id.home_tile_arrow_6));
		}
	}
}
