/*
 * Kotlin Function0 over a home fragment: kind 0 returns the footer title TextView from the footer
 * view, and any other kind returns the sixth tile's title TextView from the fragment view.
 */
package app.discount;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class TextViewSupplier2 implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public TextViewSupplier2(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The footer view is searched with findViewById here rather than the fragment
				// helper.
				return ((TextView) this.owner.getFooterView().findViewById(R.id.footer_title));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((TextView) this.owner.requireViewById(R.id.home_tile_title_6));
		}
	}
}
