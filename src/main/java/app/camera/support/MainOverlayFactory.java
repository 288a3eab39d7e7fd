/*
 * Supplies MainActivity parts through Function0. Variant 0 finds the stamp button ImageView.
 * Variant 1 finds the video button, which is typed as a ConstraintLayout rather than an ImageView.
 * Any other value builds a new OrientationSensor for the activity.
 */
package app.camera.support;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import app.guide.OrientationSensor;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainOverlayFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainOverlayFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_stamp_button);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ConstraintLayout) activity.findViewById(R.id.camera_video_button);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // Unlike the lookup branches, this one constructs an object, so repeated invoke()
                // calls yield separate sensor instances.
                return new OrientationSensor(activity);
            }
        }
    }
}
