package app.camera.support;

import android.opengl.GLSurfaceView;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.R;

/**
 * Variants 0 to 2 find views by ID: an ImageView, an uncast view and the GLSurfaceView. Any other
 * value returns the camera helper's open camera (the zoom controller's camera supplier).
 */
public final class MainPreviewViewFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainPreviewViewFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return (ImageView) activity.findViewById(R.id.camera_settings_button);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return activity.findViewById(R.id.status_bar_view);
            }
            case 2: {
                MainActivity.Starter starter = MainActivity.starter;
                return (GLSurfaceView) activity.findViewById(R.id.camera_gl_surface);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                // The camera is read only when invoke() runs, not at construction.
                return activity.getCameraController().getCamera();
            }
        }
    }
}
