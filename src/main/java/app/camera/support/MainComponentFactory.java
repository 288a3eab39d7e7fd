/*
 * Builds MainActivity components on demand through Function0. Variant 0 creates a
 * DeviceOrientationMonitor, and any other value creates the CameraRenderer. The renderer branch
 * first stores the preview container in the activity's previewTarget. It then passes that target,
 * the compass and stamp renderers and the preview overlay to the renderer's constructor.
 */
package app.camera.support;

import android.widget.RelativeLayout;

import kotlin.jvm.functions.Function0;
import app.camera.gl.CameraRenderer;
import app.guide.CompassOverlayRenderer;
import app.guide.DeviceOrientationMonitor;
import app.callbacks2.StampRenderer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class MainComponentFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainComponentFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                return new DeviceOrientationMonitor(this.activity);
            }
            default: {
                MainActivity activity = this.activity;
                RelativeLayout layout = activity.getPreviewContainer();
                // The container is set before construction because the same previewTarget object
                // is handed to the renderer below.
                activity.previewTarget.container = layout;
                return new CameraRenderer(activity, (CompassOverlayRenderer) activity.compassRenderer.getValue(), (StampRenderer) activity.stampRenderer.getValue(), activity.getPreviewOverlay(), activity.previewTarget);
            }
        }
    }
}
