/*
 * Supplies a value on demand through Kotlin's Function0, with kind choosing what invoke returns: 0
 * wraps the target in a new GuideOwnerHolder, and any other value looks up the next-button
 * TextView in the target activity.
 */
package app.guide;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.R;
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity;

public final class GuideViewProvider implements Function0<Object> {

	public final int kind;
	public final Object target;

	public GuideViewProvider(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final Object invoke() {
		Object guideViewProvider = this.target;
		switch (kind) {
		case 0:
			// The target must match the kind; a target that is not a GuideOwner throws
			// ClassCastException here.
			GuideOwner guideOwner = (GuideOwner) guideViewProvider;
			return new GuideOwnerHolder(guideOwner);
		// Every kind except 0, such as 1 or -1, lands here and needs a WidgetGuideActivity target.
		default:
			WidgetGuideActivity widgetGuideActivity = (WidgetGuideActivity) guideViewProvider;
			int i2 = WidgetGuideActivity.flag;
			return (TextView) widgetGuideActivity.findViewById(R.id.btnNext);
		}
	}
}
