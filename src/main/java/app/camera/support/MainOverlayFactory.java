package app.camera.support;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;
import app.guide.OrientationSensor;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

/**
 * Variant 0 finds an ImageView and 1 a ConstraintLayout. Any other value builds a new
 * OrientationSensor on every call.
 */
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
                // The cast throws ClassCastException if the ID resolves to another view type. A
                // missing ID yields null.
                return (ImageView) activity.findViewById(2131297045);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ConstraintLayout) activity.findViewById(2131296454);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return new OrientationSensor(activity);
            }
        }
    }
}
