package app.discount;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;

public final class ConstraintSupplier2 implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public ConstraintSupplier2(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				return ((ConstraintLayout) this.owner.requireViewById(2131296792));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return this.owner.getHomeViewModel().state;
		}
	}
}
