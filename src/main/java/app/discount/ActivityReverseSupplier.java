/*
 * Kotlin Function0 over a home activity: kind 0 returns lastCheckTime, and any other kind returns
 * the state field of the activity's home view model.
 */
package app.discount;

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityReverseSupplier implements Function0 {
	public final int kind;
	public final HomeActivity activity;

	public ActivityReverseSupplier(HomeActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return this.activity.lastCheckTime;
			default:
				HomeActivity.Launcher launcher = HomeActivity.LAUNCHER;
				// The view model is fetched through its getter on every call rather than held
				// here.
				return this.activity.getHomeViewModel().state;
		}
	}
}
