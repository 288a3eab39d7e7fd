/*
 * Supplies MainActivity parts through Function0. Variant 0 finds the mode icon view uncast,
 * variant 1 builds a StampRenderer from the activity's renderConfig, and any other value finds the
 * countdown TextView.
 */
package app.camera.support;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import app.callbacks2.StampRenderer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainTextViewFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainTextViewFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.camera_mode_icon);
            }
            case 1:
                // A new StampRenderer is created on each call, and renderConfig is read when
                // invoke() runs, not when the factory is built.
                return new StampRenderer(activity.renderConfig);
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return (TextView) activity.findViewById(R.id.camera_countdown_label);
            }
        }
    }
}
