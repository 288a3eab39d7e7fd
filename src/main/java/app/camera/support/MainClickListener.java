/*
 * Click listener that only reads the MainActivity starter reference, so a click on its view does
 * nothing.
 */
package app.camera.support;

import android.view.View;

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MainActivity.Starter starter = MainActivity.starter;
    }
}
