/*
 * Kotlin Function0 bound to a home activity whose result depends on kind: 0 yields the activity's
 * lastCheckTime field, and any other value looks up the control bar layout.
 */
package app.discount;

import android.widget.LinearLayout;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class ActivityLayoutSupplier implements Function0 {
	public final int kind;
	public final HomeActivity activity;

	public ActivityLayoutSupplier(HomeActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				// The field is read at each invoke, so later changes to it are seen.
				return this.activity.lastCheckTime;
			default:
				HomeActivity.Launcher launcher = HomeActivity.LAUNCHER;
				// findViewById yields null when the id is absent, and the cast passes null
				// through.
				return ((LinearLayout) this.activity.findViewById(R.id.control_bar_layout));
		}
	}
}
