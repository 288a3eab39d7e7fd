/*
 * Looks up one of two home screen views on demand: kind 0 gives the top view as a plain View, and
 * any other kind gives the title view cast to TextView.
 */
package app.discount;

import android.widget.TextView;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ActivityViewSupplier implements Function0 {
	public final HomeActivity activity;
	public final int kind;

	public ActivityViewSupplier(HomeActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				HomeActivity.Launcher launcher = HomeActivity.LAUNCHER;
				// The search runs each time invoke is called, so the result reflects the
				// activity's current content view.
				return this.activity.findViewById(R.id.home_top_view);
			default:
				HomeActivity.Launcher launcher2 = HomeActivity.LAUNCHER;
				return ((TextView) this.activity.findViewById(R.id.home_title_text));
		}
	}
}
