package app.discount;

import android.widget.TextView;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;

import kotlin.jvm.functions.Function0;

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
				return this.activity.findViewById(2131296396);
			default:
				HomeActivity.Launcher launcher2 = HomeActivity.LAUNCHER;
				return ((TextView) this.activity.findViewById(2131297439));
		}
	}
}
