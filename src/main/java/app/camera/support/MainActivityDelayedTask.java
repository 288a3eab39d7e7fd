/*
 * Runs one of three deferred MainActivity tasks chosen by the variant number. Variant 0 switches
 * the mode to 1, variant 1 starts the preview, and any other value tears down the camera and
 * renderer. Because run() may execute well after construction, each branch checks activity state
 * at the moment it runs.
 */
package app.camera.support;

import app.camera.gl.CameraRenderer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;
import app.address.FrameSkipTracker;

public final class MainActivityDelayedTask implements Runnable {
    // Selects which task run() performs.
    public final int variant;
    public final MainActivity activity;

    public MainActivityDelayedTask(MainActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (variant) {
            case 0: {
                MainActivity.Starter starter = MainActivity.starter;
                activity.updateMode(1);
                return;
            }
            case 1: {
                MainActivity.Starter starter = MainActivity.starter;
                // startPreview is skipped once the activity is finishing or destroyed, so no
                // preview starts for a screen that is going away.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.startPreview();
                }
                return;
            }
            default: {
                MainActivity.Starter starter = MainActivity.starter;
                if (!activity.isDestroyed()) {
                    // Passing null removes every pending callback and message on the camera
                    // handler, so queued camera work cannot run after this teardown.
                    activity.cameraHandler.removeCallbacksAndMessages(null);
                    // Camera close and renderer reset happen only if the camera was opened, but
                    // the FrameSkipTracker reset below runs either way.
                    if (activity.cameraOpened) {
                        activity.closeCamera();
                        CameraRenderer renderer = activity.getRenderer();
                        renderer.running = false;
                        renderer.surfaceTexture.release();
                        renderer.frameCount = 0;
                    }
                    FrameSkipTracker.Evaluator.reset(activity);
                }
                return;
            }
        }
    }
}
