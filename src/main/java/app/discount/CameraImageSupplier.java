package app.discount;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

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
				return ((ImageView) this.owner.getFooterView().findViewById(2131297005));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((ImageView) this.owner.requireViewById(2131296750));
		}
	}
}
