/*
 * Looks up one of two panel text views under a given root view: kind 0 gives the title, and any
 * other kind gives the subtitle.
 */
package app.discount;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class TextViewLookupSupplier implements Function0 {
	public final int kind;
	public final View root;

	public TextViewLookupSupplier(View root, int kind) {
		this.kind = kind;
		this.root = root;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				// findViewById searches the root and its descendants and yields null when the id
				// is absent.
				return ((TextView) this.root.findViewById(R.id.panel_title));
			default:
				return ((TextView) this.root.findViewById(R.id.panel_subtitle));
		}
	}
}
