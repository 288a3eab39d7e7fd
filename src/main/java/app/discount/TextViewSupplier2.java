package app.discount;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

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
				return ((TextView) this.owner.getFooterView().findViewById(2131297546));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				return ((TextView) this.owner.requireViewById(2131297441));
		}
	}
}
