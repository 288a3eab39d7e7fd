/*
 * Pushes new target dimensions into the activity's CameraRenderer. run() copies offsetX into
 * targetWidth and offsetY into targetHeight, then sets programChanged.
 */
package app.camera.support;

import app.camera.gl.CameraRenderer;
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class MainPreviewUpdater implements Runnable {
    public final MainActivity activity;
    public final int offsetX;
    public final int offsetY;

    public MainPreviewUpdater(MainActivity activity, int i, int i2) {
        this.activity = activity;
        this.offsetX = i;
        this.offsetY = i2;
    }

    @Override
    public final void run() {
        MainActivity.Starter starter = MainActivity.starter;
        CameraRenderer renderer = this.activity.getRenderer();
        int i = this.offsetX;
        int i2 = this.offsetY;
        renderer.targetWidth = i;
        renderer.targetHeight = i2;
        // For example, a task built with 1080 and 1920 leaves targetWidth at 1080, targetHeight at
        // 1920 and programChanged true.
        renderer.programChanged = true;
    }
}
