/*
 * Supplies MainActivity parts through Function0, chosen by the variant. Variants 0 and 1 look up
 * the recording badge and the camera control view by ID. Any other value builds a MainCameraHelper
 * from the current renderer, a new FlashTypeDispatcher bound to the activity, and the
 * isShootingPage flag. All of these are read when invoke() runs.
 */
package app.camera.support;

import camera.MainCameraHelper;
import kotlin.jvm.functions.Function0;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import timestamp.geotag.camera.gpsmapcamera.page.FlashTypeDispatcher;
import timestamp.geotag.camera.gpsmapcamera.R;

public final class MainControllerFactory implements Function0<Object> {
    // Selects which lookup invoke() performs.
    public final int variant;
    public final MainActivity activity;

    public MainControllerFactory(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                // findViewById returns null if the current layout has no view with this ID, for
                // example before setContentView has run.
                return mainActivity.findViewById(R.id.camera_recording_badge);
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                return mainActivity.findViewById(R.id.camera_control_view);
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                return new MainCameraHelper(mainActivity.getRenderer(), new FlashTypeDispatcher(mainActivity), mainActivity.isShootingPage);
            }
        }
    }
}
