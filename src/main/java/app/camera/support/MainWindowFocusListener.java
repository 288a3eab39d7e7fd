/*
 * Reacts to window focus changes by posting the activity's layoutRunnable on its main handler 300
 * ms after focus is gained. Losing focus schedules nothing.
 */
package app.camera.support;

import android.view.ViewTreeObserver;

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class MainWindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final MainActivity activity;

    public MainWindowFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        MainActivity.Starter starter = MainActivity.starter;
        if (z) {
            MainActivity activity = this.activity;
            // postDelayed does not merge repeated posts, so several quick focus gains each queue
            // their own run.
            activity.getMainHandler().postDelayed(activity.layoutRunnable, 300L);
        }
    }
}
