/*
 * Kotlin Function0 over a home fragment with two unrelated results: kind 0 returns a TextView from
 * the footer view, and any other kind starts a SaveCallback through launchOnMain in the fragment's
 * lifecycle scope and returns Unit.
 */
package app.discount;

import android.widget.TextView;

import app.address.CoroutineExtensionKt;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class TextViewSupplier implements Function0 {
	public final int kind;
	public final HomeFragment owner;

	public TextViewSupplier(HomeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int marker = HomeFragment.INIT_MARKER;
				// The lookup is made in the footer view with findViewById, so a missing id yields
				// null.
				return ((TextView) this.owner.getFooterView().findViewById(2131297522));
			default:
				int marker2 = HomeFragment.INIT_MARKER;
				// The coroutine is tied to the fragment's lifecycle scope, which cancels it when
				// that lifecycle is destroyed.
				CoroutineExtensionKt.launchOnMain(LifecycleOwnerKt.getLifecycleScope(this.owner), new SaveCallback(this.owner, null));
				return Unit.INSTANCE;
		}
	}
}
