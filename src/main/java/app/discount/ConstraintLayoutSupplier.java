/*
 * Kotlin Function0 over a home fragment: kind 0 returns the footer's ConstraintLayout, and any
 * other kind returns the footer tile's title TextView from the fragment view.
 */
package app.discount;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ConstraintLayoutSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ConstraintLayoutSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// This searches the separate footer view with findViewById, which yields null when
				// the id is missing.
				return ((ConstraintLayout) this.owner.getFooterView().findViewById(R.id.footer_layout));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((TextView) this.owner.requireViewById(R.id.home_tile_title_footer));
		}
	}
}
