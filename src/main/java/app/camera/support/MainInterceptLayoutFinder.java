/*
 * Finds MainActivity views by ID for Function0 callers. Variant 0 returns the flash button,
 * variant 1 the focus indicator, and any other value the InterceptChildConstraintLayout. Negative
 * or out-of-range variants fall through to the default branch, so they also return the intercept
 * layout.
 */
package app.camera.support;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.view.InterceptChildConstraintLayout;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainInterceptLayoutFinder implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainInterceptLayoutFinder(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_flash_button);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_focus_indicator);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // This cast fails with ClassCastException if the layout declares this ID on a view
                // that is not an InterceptChildConstraintLayout.
                return (InterceptChildConstraintLayout) activity.findViewById(R.id.camera_intercept_layout);
            }
        }
    }
}
