/*
 * Click listener for one item of a selection adapter that passes the item's position to the
 * adapter's listener function.
 */
package app.discount;

import android.view.View;

public final class ChipClickListener implements View.OnClickListener {
	public final SelectionAdapter owner;
	public final int position;

	public ChipClickListener(SelectionAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View it) {
		// The position is fixed when the listener is built and boxed to Integer for the generic
		// function.
		this.owner.listener.invoke((Integer) this.position);
	}
}
