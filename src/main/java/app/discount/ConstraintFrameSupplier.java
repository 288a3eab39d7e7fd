/*
 * Kotlin Function0 bound to a home fragment that returns a top-area view chosen by kind: 0 gives
 * the top ConstraintLayout, and any other kind gives the top FrameLayout.
 */
package app.discount;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseViewBindingFragment;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ConstraintFrameSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ConstraintFrameSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The cast to BaseViewBindingFragment selects the base-class requireViewById
				// helper, and each invoke repeats the lookup instead of caching the view.
				return ((ConstraintLayout) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_top_layout));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((FrameLayout) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_frame_top));
		}
	}
}
