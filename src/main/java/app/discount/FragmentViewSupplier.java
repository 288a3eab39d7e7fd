/*
 * Kotlin Function0 bound to a home fragment: kind 0 returns the pro banner as a plain View, and
 * any other kind returns the bottom FrameLayout.
 */
package app.discount;

import android.widget.FrameLayout;

import app.base.BaseViewBindingFragment;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class FragmentViewSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public FragmentViewSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// Both lookups use the base-class requireViewById helper and repeat on each
				// invoke.
				return ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_pro_banner);
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((FrameLayout) ((BaseViewBindingFragment) this.owner).requireViewById(R.id.home_frame_bottom));
		}
	}
}
