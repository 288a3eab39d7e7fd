/*
 * Looks up MainActivity preview views by ID through Function0. Variant 0 returns the dim overlay,
 * variant 1 the preview container RelativeLayout, and any other value the preview view. Only the
 * container is cast, so the other two come back as plain View.
 */
package app.camera.support;

import android.widget.RelativeLayout;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainViewFinder implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainViewFinder(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.dim_overlay);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                // If the layout binds this ID to something other than a RelativeLayout, the cast
                // throws ClassCastException.
                return (RelativeLayout) activity.findViewById(R.id.camera_preview_container);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.camera_preview_view);
            }
        }
    }
}
