/*
 * Kotlin Function0 over a home fragment with three outcomes: kind 0 gives the third tile's icon, 1
 * gives the home view model's state, and any value of 2 or more gives the third tile's title
 * TextView.
 */
package app.discount;

import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ImageTextViewSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ImageTextViewSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				return ((ImageView) this.owner.requireViewById(R.id.home_tile_icon_3));
			case 1:
				int marker2 = HomeFragment.INIT_MARKER;
				// Unlike the other branches, this one returns view model data rather than a view.
				return this.owner.getHomeViewModel().state;
			default:
				int marker3 = HomeFragment.INIT_MARKER;
				return ((TextView) this.owner.requireViewById(R.id.home_tile_title_3));
		}
	}
}
