/*
 * Kotlin Function0 over a home fragment. Kind 0 returns the footer icon ImageView. Any other kind
 * caps a title TextView's maximum width at the top action bar's width minus a side-space
 * dimension, then returns Unit.
 */
package app.discount;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class WidthAwareSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public WidthAwareSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				return ((ImageView) this.owner.getFooterView().findViewById(R.id.footer_icon));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				// This reads the action bar's current width, which stays 0 until it has been
				// measured.
				ConstraintLayout container = (ConstraintLayout) this.owner.requireViewById(timestamp.geotag.camera.gpsmapcamera.R.id.constraintLayoutActionBarTop);
				// Example: a width of 1080 px and a side space of 120 px give a max width of 960.
				// The float dimension is subtracted before the result is truncated to int.
				int width = container.getWidth();
				// Limit the label to the bar width minus a fixed margin once the bar is laid out.
				if (width != 0) {
					((TextView) this.owner.requireViewById(timestamp.geotag.camera.gpsmapcamera.R.id.menuTitleImageView20)).setMaxWidth(((int) (((float) width) - this.owner.requireContext().getResources().getDimension(R.dimen.home_title_side_space))));
				}
				// Unit is returned whether or not a width was applied, so calling this branch
				// before layout does nothing.
				return Unit.INSTANCE;
		}
	}
}
