/*
 * Serves MainActivity parts through Function0. Variant 0 finds the shutter button ImageView by ID,
 * and any other value creates a new PreviewOverlay for the activity.
 */
package app.camera.support;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainImageViewFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainImageViewFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_shutter_button);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // Each call with this variant builds a fresh PreviewOverlay, so a caller that
                // needs one shared instance has to keep the first result.
                return new PreviewOverlay(activity);
            }
        }
    }
}
