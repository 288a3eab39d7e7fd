/*
 * Provides MainActivity parts through Function0, chosen by the variant. Variant 0 finds the back
 * CardView, variant 1 builds a CompassOverlayRenderer from the activity's renderConfig, variant 2
 * finds the mode selector, and any other value returns the zoom panel view uncast.
 */
package app.camera.support;

import androidx.cardview.widget.CardView;

import kotlin.jvm.functions.Function0;
import app.guide.CompassOverlayRenderer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainSelectViewFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainSelectViewFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (CardView) activity.findViewById(R.id.camera_back_card);
            }
            case 1:
                // Unlike the other branches, this one skips the starter read and returns a new
                // renderer on every call. Each renderer uses renderConfig as it is when invoke()
                // runs.
                return new CompassOverlayRenderer(activity, activity.renderConfig);
            case 2: {
                MainActivity.Starter starter = MainActivity.starter;
                return (VideoHorizontalSelectView) activity.findViewById(R.id.camera_mode_selector);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.camera_zoom_panel);
            }
        }
    }
}
