/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches and its own touch handling never runs.
 */
package app.camera.support;

import android.view.MotionEvent;
import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class MainTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MainActivity.Starter starter = MainActivity.starter;
        return true;
    }
}
