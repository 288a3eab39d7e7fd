/*
 * Looks up one of three views under a given root: kind 0 gives the panel icon, 1 gives the panel
 * label, and any value of 2 or more gives the content ConstraintLayout.
 */
package app.discount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ViewLookupSupplier implements Function0 {
	public final int kind;
	public final View root;

	public ViewLookupSupplier(View root, int kind) {
		this.kind = kind;
		this.root = root;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return ((ImageView) this.root.findViewById(R.id.panel_icon));
			case 1:
				// Each branch searches the same root anew, and findViewById yields null if the id
				// is absent.
				return ((TextView) this.root.findViewById(R.id.home_panel_label));
			default:
				return ((ConstraintLayout) this.root.findViewById(R.id.content_constraint_layout));
		}
	}
}
